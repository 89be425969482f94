/*
 * Feeds each playback state to a fresh BufferingStateCollector. collectLatest cancels handling
 * still running when a newer state arrives.
 */
package app.blaze.stories

import kotlinx.coroutines.flow.collectLatest

internal class PlayerStateCollector(private val host: StoriesFragment) {
    suspend fun collect() {
        host.viewModel.playbackState.collectLatest { result ->
            BufferingStateCollector(host).collect(result)
        }
    }
}
