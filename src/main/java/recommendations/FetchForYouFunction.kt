/*
 * Binds a fetch strategy to a ForYou recommendations type so the fetch can run later from a
 * coroutine, returning fetchForYou's result unchanged.
 */
package recommendations

import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetchStrategy

/**
 * Thin wrapper around [RecommendationsFetchStrategy.fetchForYou].
 */
internal class FetchForYouFunction(
    private val strategy: RecommendationsFetchStrategy<*>,
    private val forYou: BlazeRecommendationsType.ForYou,
) {
    suspend operator fun invoke() =
        strategy.fetchForYou(forYou)
}
