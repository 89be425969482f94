/*
 * Defers a call to fetcher.execute, with null for both arguments, until it is invoked from a
 * coroutine.
 */
package recommendations

import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetcher

/**
 * Wraps [RecommendationsFetcher.execute] with null arguments.
 */
internal class RecommendationsFetchContinuation(
    private val fetcher: RecommendationsFetcher,
) {
    suspend operator fun invoke() =
        fetcher.execute(null, null)
}
