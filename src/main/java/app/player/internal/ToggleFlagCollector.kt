/*
 * When the player is attached, passes the stored flag to the adapter's setMutedWithNeighbors for
 * the current pager page; otherwise, or with no adapter, nothing happens.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ToggleFlagCollector(
    private val playerUi: VideoPlayerFragment,
    private val enabled: Boolean,
) {

    suspend fun collect() {

        if (playerUi.isPlayerAttached())
            playerUi.videosAdapter?.setMutedWithNeighbors(
                enabled,
                playerUi.binding.blazeVideosViewPager.currentItem
            )
    }
}
