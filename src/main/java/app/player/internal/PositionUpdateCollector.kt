/*
 * Pushes a playback position and duration, taken from the pair's first and second values, to the
 * adapter for the pager's current page, updating both the stored playback position and the
 * progress display.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class PositionUpdateCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun emit(value: Pair<Long, Long>) {

        val position = value.first
        val duration = value.second

        // The binding is read once and reused after the first suspension
        val binding = playerUi.binding

        // Skips both updates while the player is detached.
        if (!playerUi.isPlayerAttached()) return

        playerUi.videosAdapter?.updatePlaybackPosition(
            binding.blazeVideosViewPager.currentItem,
            position,
            duration,
        )

        playerUi.videosAdapter?.updateProgress(
            binding.blazeVideosViewPager.currentItem,
            position
        )
    }
}
