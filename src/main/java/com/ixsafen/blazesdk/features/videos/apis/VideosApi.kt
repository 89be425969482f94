/*
 * Retrofit endpoints for videos: three suspend GET calls that return a VideosResponse page, and
 * one PUT that sets the user's like. Nullable query values are omitted when null, and the query
 * maps append any further pairs.
 */
package com.ixsafen.blazesdk.features.videos.apis

import com.ixsafen.blazesdk.features.videos.models.responses.VideosResponse
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Videos of the short-video backend: by ids, by label expression, by search, and the user's likes. */
interface VideosApi {
    /**
     * The ids go as one query value built by the caller.
     */
    @GET("Videos/ByIds")
    suspend fun getVideosByIds(
        @Query("orderType") orderType: String?,
        @Query("ids") ids: String,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<VideosResponse>

    @GET("Videos/ByLabels")
    suspend fun getVideosByLabel(
        @Query("maxItems") maxItems: String?,
        @Query("labels") labels: String,
        @Query("labelsPriority") labelsPriority: String?,
        @Query("orderType") orderType: String?,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<VideosResponse>

    @GET("Videos/BySearch")
    suspend fun getVideosBySearch(
        @Query("searchText") searchText: String,
        @Query("maxItems") maxItems: String?,
        @Query("labelsFilter") label: String?,
        @QueryMap queryParameters: Map<String, String>,
    ): Response<VideosResponse>

    /**
     * Marked as needing an authenticated user; it sends the wanted state as liked true or false
     * and expects no body content back.
     */
    @AuthNeeded
    @PUT("Videos/{id}/Like")
    suspend fun updateVideoLike(
        @Path("id") entryId: String,
        @Query("liked") liked: Boolean,
    ): Response<Unit>
}
