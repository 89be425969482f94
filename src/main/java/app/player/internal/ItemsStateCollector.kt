/*
 * Feeds each overlay visibility state from the view model to a PageSelectionCollector, and
 * collectLatest drops an update still in progress when a newer one arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ItemsStateCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        view.viewModel.overlayStateFlow
            .collectLatest(PageSelectionCollector(view)::invoke)
    }
}
