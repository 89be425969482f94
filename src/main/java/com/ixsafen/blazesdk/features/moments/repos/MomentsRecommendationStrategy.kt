/*
 * Adapts the generic recommendations fetch to moments. Each supported recommendation type maps its
 * query parameters onto a BlazeApi call, and the result is null when no api is held.
 */
package com.ixsafen.blazesdk.features.moments.repos

import androidx.annotation.Keep
import app.api.BlazeApi
import app.remote.errors.RecommendationErrors
import app.remote.errors.RemoteErrorBase
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.features.moments.models.responses.MomentsResponse
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetchStrategy

@Keep
internal class MomentsRecommendationStrategy(
    private val api: BlazeApi?
) : RecommendationsFetchStrategy<MomentsResponse> {
    /**
     * For-you requests send both the label filter and the promoted labels.
     */
    override suspend fun fetchForYou(type: BlazeRecommendationsType.ForYou) =
        api?.getForYouMoments(
            anyLabelFilter = type.anyLabelFilterQueryParam,
            promotedLabels = type.promotedLabelsQueryParam
        )

    /**
     * Trending requests send only the label filter.
     */
    override suspend fun fetchTrending(type: BlazeRecommendationsType.Trending) =
        api?.getTrendingMoments(
            anyLabelFilter = type.anyLabelFilterQueryParam
        )

    override fun unsupportedError(): RemoteErrorBase {
        return RecommendationErrors.unsupported
    }
}
