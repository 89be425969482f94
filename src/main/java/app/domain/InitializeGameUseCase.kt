/*
 * Runs a single forced feed fetch and reduces the repository's AttemptResult to a plain Success or
 * Failed. shouldRefresh = true asks the repository to skip its cached copy.
 */
package app.domain

import domain.FeedRepositoryApi
import result.AttemptResult

/**
 * Loads the game config before the game page opens, always from the API (its address is
 * cache-busted too), so each opening gets the current config; it replaces the cached one.
 */
class InitializeGameUseCase(private val feedRepository: FeedRepositoryApi) {
    /**
     * data object gives each case a readable toString and equality by type.
     */
    sealed class Result {
        data object Success : Result()
        data object Failed : Result()
    }

    /**
     * Any failure detail in AttemptResult.Failure is dropped; callers learn only that the fetch
     * failed.
     */
    suspend fun execute(): Result =
        when (feedRepository.fetchFeed(shouldRefresh = true)) {
            is AttemptResult.Success -> Result.Success
            is AttemptResult.Failure -> Result.Failed
        }
}
