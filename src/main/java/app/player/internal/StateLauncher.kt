/*
 * Hands ItemsStateCollector to the fragment's repeatOnLifecycleState with STARTED, so overlay
 * visibility collection is bound to that lifecycle state.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class StateLauncher(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        view.repeatOnLifecycleState(Lifecycle.State.STARTED, ItemsStateCollector(view)::invoke)
    }
}
