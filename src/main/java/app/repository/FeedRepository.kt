/*
 * Serves the feed configuration, preferring a cached copy. fetchFeed returns the first value from
 * the loader's source flow unless a refresh is forced. Otherwise it calls the config repository,
 * stores a non-null Config back through bind, and turns every other outcome into a failure.
 */
package app.repository

import app.nav.ContentLoader
import domain.FeedRepositoryApi
import handlers.TranslationCacheDataSource
import kotlinx.coroutines.flow.first
import network.ErrorInfo
import app.network.NetworkResult
import app.data.ConfigRepository
import app.config2.Config
import result.AttemptResult
import result.ErrorType

class FeedRepository(
    private val feedNetworkDataSource: ConfigRepository,
    private val configCacheDataSource: ContentLoader,
    private val translationCacheDataSource: TranslationCacheDataSource
    ) :FeedRepositoryApi{
    override suspend fun fetchFeed(shouldRefresh: Boolean): AttemptResult {

        val sportsCache =
            configCacheDataSource.source.first()

        // A refresh request or an empty cache both fall through to the network call.
        if (sportsCache != null && !shouldRefresh)
            return AttemptResult.Success(sportsCache)

            return when (val result = feedNetworkDataSource.fetchConfig()) {
                is NetworkResult.ErrorResult -> AttemptResult.Failure(
                    ErrorInfo(errorMsg = result.message ?: ""),
                )
                is NetworkResult.MessageResult -> AttemptResult.Failure(
                    ErrorInfo(errorMsg = result.message ?: ""),
                )

                is NetworkResult.SuccessResult -> {
                    // A null payload fails as UNKNOWN, while non-null data that is not a Config
                    // throws ClassCastException.
                    val data = result.data as Config? ?: return AttemptResult.Failure(ErrorType.UNKNOWN)

                    configCacheDataSource.bind(data)
                    AttemptResult.Success(data)
                }

                else -> AttemptResult.Failure(ErrorType.UNKNOWN)
            }
    }

}
