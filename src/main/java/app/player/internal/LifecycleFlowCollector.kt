/*
 * Collects the moment media flow into a MomentMedia collector only while the lifecycle is at least
 * STARTED, restarting collection each time it gets back there. The cast to VideosPlayerViewModel
 * fails for any other view model.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.videos.player.VideosPlayerViewModel
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class LifecycleFlowCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        (view.viewModel as VideosPlayerViewModel).momentMediaFlow
            .flowWithLifecycle(
                view.lifecycleOwner.lifecycle,
                Lifecycle.State.STARTED,
            ).collect(MomentMedia(view))
    }
}
