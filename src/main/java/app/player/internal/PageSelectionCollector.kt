/*
 * Applies an overlay visibility state to the page the pager currently shows, by passing the
 * pager's current index to the adapter.
 */
package app.player.internal

import app.videos.playback.VideosOverlayVisibilityState
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class PageSelectionCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(state: VideosOverlayVisibilityState) {
        // Checked first, so a refused update leaves the overlay as it is, and a missing adapter
        // likewise skips the call.
        if (!view.canUpdateCurrentPage()) return
        val fragment = view
        val binding = fragment.binding
        val adapter = fragment.videosAdapter
        if (adapter != null) {
            val currentItem = binding.blazeVideosViewPager.currentItem
            adapter.updateOverlayVisibility(currentItem, state)
        }
    }
}
