/*
 * Collects the block flow into a BlockPresenter only while the fragment's lifecycle is at least
 * STARTED, restarting collection when it returns there. The cast fails if the view model is not a
 * VideosPlayerViewModel.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.videos.player.VideosPlayerViewModel
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ItemsFlowCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        (view.viewModel as VideosPlayerViewModel).blockFlow
            .flowWithLifecycle(
                view.lifecycleOwner.lifecycle,
                Lifecycle.State.STARTED,
            ).collect(BlockPresenter(view))
    }
}
