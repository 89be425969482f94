/*
 * Binds a fetch strategy to a Trending recommendations type so the fetch can run later from a
 * coroutine, returning fetchTrending's result unchanged.
 */
package recommendations

import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetchStrategy

/**
 * Thin wrapper around [RecommendationsFetchStrategy.fetchTrending].
 */
internal class FetchTrendingFunction(
    private val strategy: RecommendationsFetchStrategy<*>,
    private val trending: BlazeRecommendationsType.Trending,
) {
    suspend operator fun invoke() =
        strategy.fetchTrending(trending)
}
