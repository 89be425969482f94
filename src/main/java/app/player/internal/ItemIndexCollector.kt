/*
 * Stops playback on the pager's current page and pauses the pages around it; with no adapter on
 * the fragment, both calls do nothing.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ItemIndexCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        val index = playerUi.binding.blazeVideosViewPager.currentItem

        playerUi.videosAdapter?.stopPlayback(index)
        playerUi.videosAdapter?.pauseNeighbors(index)
    }
}
