/*
 * Collects playable state, handing each value to a new PlaybackStateCollector. A newer value
 * cancels handling of the previous one.
 */
package app.blaze.stories

import kotlinx.coroutines.flow.collectLatest

internal class StoryLoadingCollector(private val host: StoriesFragment) {
    suspend fun collect() {
        host.viewModel.playableState.collectLatest { result ->
            PlaybackStateCollector(host).collect(result)
        }
    }
}
