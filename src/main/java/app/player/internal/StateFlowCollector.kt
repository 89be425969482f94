/*
 * Collects the view model's playback state and passes each value to a StateCollector, and
 * collectLatest cancels a handler call still running when a newer state arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class StateFlowCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        view.viewModel.playbackState.collectLatest(StateCollector(view)::invoke)
    }
}
