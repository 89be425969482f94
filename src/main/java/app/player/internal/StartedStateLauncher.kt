/*
 * Hands StateFlowCollector to the fragment's repeatOnLifecycleState with STARTED, so playback
 * state collection is bound to that lifecycle state.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class StartedStateLauncher(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        view.repeatOnLifecycleState(Lifecycle.State.STARTED, StateFlowCollector(view)::invoke)
    }
}
