/*
 * Retrofit endpoints for stories, each a suspend GET that returns the raw Response so the caller
 * inspects status and body itself. Nullable query values are left out of the url when null, and
 * the QueryMap parameters append any further pairs the caller supplies. Every call yields a
 * StoriesResponse page.
 */
package com.ixsafen.blazesdk.features.stories.apis

import com.ixsafen.blazesdk.features.stories.models.responses.StoriesResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Stories of the short-video backend: by label expression, by ids, by search, and recommended. */
interface StoriesApi {
    /**
     * The labels go as one string expression built by the caller; each nullable filter or ordering
     * parameter is omitted when null.
     */
    @GET("Stories/ByLabels")
    suspend fun getStoriesByLabel(
        @Query("maxItems") maxItems: String?,
        @Query("labels") stringRepresentation: String,
        @Query("labelsPriority") labelsPriority: String?,
        @Query("playerLineupIds") playerLineupIds: String?,
        @Query("teamLineupIds") teamLineupIds: String?,
        @Query("labelsFilter") labelsFilter: String?,
        @Query("personalizedType") dataSourcePersonalizedType: String?,
        @Query("orderType") orderType: String?,
        @Query("isLiveFirst") isLiveFirst: Boolean?,
        @QueryMap additionalParams: Map<String, String>,
    ): Response<StoriesResponse>

    /**
     * Free-text search, optionally narrowed by a label filter.
     */
    @GET("Stories/BySearch")
    suspend fun getStoriesBySearch(
        @Query("searchText") searchText: String,
        @Query("maxItems") maxItems: String?,
        @Query("labelsFilter") labelFilter: String?,
        @QueryMap additionalParams: Map<String, String>,
    ): Response<StoriesResponse>

    /**
     * The ids go as one query value built by the caller.
     */
    @GET("Stories/ByIds")
    suspend fun getStoriesByIds(
        @Query("orderType") orderType: String?,
        @Query("isLiveFirst") isLiveFirst: Boolean?,
        @Query("ids") stringRepresentation: String,
        @QueryMap additionalParams: Map<String, String>,
    ): Response<StoriesResponse>

    /**
     * Takes no additional query map, unlike the label, id and search calls.
     */
    @GET("Stories/ForYou")
    suspend fun getForYouStories(
        @Query("anyLabelFilter") anyLabelFilter: String?,
        @Query("promotedLabels") promotedLabels: String?,
    ): Response<StoriesResponse>

    @GET("Stories/Trending")
    suspend fun getTrendingStories(
        @Query("anyLabelFilter") anyLabelFilter: String?,
    ): Response<StoriesResponse>
}
