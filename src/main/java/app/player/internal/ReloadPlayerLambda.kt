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
            // Replay stays hidden, as built, so only the overlay, CTA and seek bar show on the
            // current page.
            overlayState.shouldShowReplay = false
            adapter.setOverlayVisibility(currentItem, overlayState)
        }
    }
}
