/*
 * Suspending, so callers run it in a coroutine; the outcome comes back as an AttemptResult.
 */
package domain

import result.AttemptResult

/** The game config, from the cache or, when a refresh is forced or nothing is cached, the API. */
interface FeedRepositoryApi {
    suspend fun fetchFeed(shouldRefresh: Boolean): AttemptResult
}
