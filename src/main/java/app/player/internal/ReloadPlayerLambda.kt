package app.player.internal

import app.videos.playback.VideosOverlayVisibilityState
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ReloadPlayerLambda(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        val fragment = view
        val adapter = fragment.videosAdapter
        // Without an adapter nothing is reloaded.
        if (adapter != null) {
            val currentItem = fragment.binding.blazeVideosViewPager.currentItem
            val overlayState =
                VideosOverlayVisibilityState(
                    shouldShowOverlay = true,
                    shouldShowCta = true,
                    shouldShowSeekbar = true,
                    shouldShowReplay = false,
                )
            // Close is switched on after construction, so all four overlay parts end up visible on
            // the current page.
            overlayState.shouldShowReplay = true
            adapter.setOverlayVisibility(currentItem, overlayState)
        }
    }
}
