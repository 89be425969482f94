/*
 * Fetches story recommendations by delegating each recommendation type to its BlazeApi endpoint,
 * passing the type's query parameters. When api is null, both fetches return null instead of
 * calling anything. unsupportedError supplies RecommendationErrors.unsupported as this strategy's
 * error.
 */
package com.ixsafen.blazesdk.features.stories.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetchStrategy
import com.ixsafen.blazesdk.features.stories.models.responses.StoriesResponse
import app.remote.errors.RecommendationErrors
import app.remote.errors.RemoteErrorBase
import app.api.BlazeApi

/**
 * [RecommendationsFetchStrategy] for stories.
 */
@Keep
internal class StoriesRecommendationStrategy(
    private val api: BlazeApi?,
) : RecommendationsFetchStrategy<StoriesResponse> {
    override suspend fun fetchForYou(type: BlazeRecommendationsType.ForYou) =
        api?.getForYouStories(type.anyLabelFilterQueryParam, type.promotedLabelsQueryParam)

    override suspend fun fetchTrending(type: BlazeRecommendationsType.Trending) =
        api?.getTrendingStories(type.anyLabelFilterQueryParam)

    override fun unsupportedError(): RemoteErrorBase = RecommendationErrors.unsupported
}
