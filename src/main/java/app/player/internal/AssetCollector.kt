/*
 * Pushes each preview state onto the page the pager currently shows, through the adapter.
 */
package app.player.internal

import app.event.BaseMomentsViewModel.PreviewState
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class AssetCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(state: PreviewState) {
        val fragment = view
        val binding = fragment.binding
        // A refused page update returns before the adapter is touched, and a null adapter also
        // skips the call.
        if (!fragment.canUpdateCurrentPage()) return
        val adapter = fragment.videosAdapter
        if (adapter != null) {
            val currentItem = binding.blazeVideosViewPager.currentItem
            adapter.updatePreviewVisibility(currentItem, state)
        }
    }
}
