/*
 * Opens a story at a requested page, preferring whatever the repository already holds for the view
 * model's source and calling the remote stories endpoint only when that cache is empty. Both paths
 * end in the same step: one story is mapped to a playable and passed to the view model's
 * selectPlayable as a one-item list, together with the page id and ads config.
 */
package app.stories.viewer

import app.content.mapping.StoryModelMapper
import app.errors.InternalErrorReporter
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.results.UnknownSdkError
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess

/**
 * Functor: selects [pageId] in the first cached story of the source; when none is cached,
 * fetches the story by [storyId] and selects [pageId] in it.
 * An empty response is reported as an internal error, a failed fetch is rethrown as [RuntimeException].
 */
internal class FetchStoryForPage(
    private val storyId: String?,
    private val viewModel: StoryPlayerViewModel,
    private val pageId: String?,
    private val adsConfig: BlazeStoriesAdsConfigType,
) {
    suspend operator fun invoke() {
        // A null storyId ends the call before the cache is read, so even a non-empty cache is left
        // unused.
        val id = storyId ?: return
        val playlist = viewModel.storiesRepository.getStories(viewModel.sourceId)

        if (playlist.isNotEmpty()) {
            // Only the first cached story is taken, and it is not compared with storyId.
            val playable = StoryModelMapper.map(playlist.first())
            viewModel.selectPlayable(listOf(playable), pageId, adsConfig)
        } else {
            // The request names just this one id, uses it as the source as well, and sets refresh
            // and updateCache to true.
            val result = StoriesRepositoryImpl.fetchStories(
                storyIds = BlazeDataSourceType.Ids(listOf(id)),
                source = id,
                analyticsSource = viewModel.analyticsSource,
                refresh = true,
                updateCache = true,
            )

            when (result) {
                is RemoteResponseSuccess -> {
                    // A success holding no stories is reported and the call returns normally, so
                    // no playable is selected.
                    val story = result.value.firstOrNull()
                    if (story != null) {
                        val playable = StoryModelMapper.map(story)
                        viewModel.selectPlayable(listOf(playable), pageId, adsConfig)
                    } else {
                        InternalErrorReporter.reportInternalError(
                            internalError = UnknownSdkError().apply {
                                // With Kotlin's toString on a nullable value, a null page id is
                                // recorded as the text "null".
                                metadata = mapOf(
                                    "storyId" to id,
                                    "pageId" to pageId.toString(),
                                )
                            },
                        )
                    }
                }
                is RemoteErrorBase -> throw RuntimeException(result.message, result.cause)
            }
        }
    }
}
