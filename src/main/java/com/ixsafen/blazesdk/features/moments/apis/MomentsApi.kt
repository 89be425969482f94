/*
 * Declares the Retrofit calls that fetch moments. Each is a suspend call that returns the raw
 * Response, so a non-2xx status arrives as a Response instead of an exception.
 */
package com.ixsafen.blazesdk.features.moments.apis

import com.ixsafen.blazesdk.features.moments.models.responses.MomentsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Moments of the short-video backend: by label expression, by ids, by search, and recommended. */
interface MomentsApi {
    /**
     * Retrofit drops a query parameter whose value is null, so the null strings from
     * BlazeRecommendationsType send no filter at all.
     */
    @GET("Moments/ForYou")
    suspend fun getForYouMoments(
        @Query("anyLabelFilter") anyLabelFilter: String?,
        @Query("promotedLabels") promotedLabels: String?,
    ): Response<MomentsResponse>

    @GET("Moments/Trending")
    suspend fun getTrendingMoments(
        @Query("anyLabelFilter") anyLabelFilter: String?,
    ): Response<MomentsResponse>

    /**
     * maxItems travels as a string, and queryParameters adds further name-value pairs to the URL.
     */
    @GET("Moments/ByLabels")
    suspend fun getMomentsByLabel(
        @Query("maxItems") maxItems: String?,
        @Query("labels") labels: String,
        @Query("orderType") orderType: String?,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<MomentsResponse>

    @GET("Moments/ByIds")
    suspend fun getMomentsByIds(
        @Query("orderType") orderType: String?,
        @Query("ids") ids: String,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<MomentsResponse>

    /**
     * Only searchText is required; the other named parameters drop out of the URL when null.
     */
    @GET("Moments/BySearch")
    suspend fun getMomentsBySearch(
        @Query("searchText") searchText: String,
        @Query("maxItems") maxItems: String?,
        @Query("labelsFilter") label: String?,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<MomentsResponse>
}
