/*
 * When page sync is enabled, stops playback of the current pager item and pauses its neighbors
 * through the adapter; otherwise does nothing.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal suspend fun VideoPlayerFragment.pageSyncJob() {
    val isPageSyncEnabled = isPageSyncEnabled()
    if (isPageSyncEnabled) {
        // Both calls are skipped when the adapter is null.
        videosAdapter?.stopPlayback(binding.blazeVideosViewPager.currentItem)
        videosAdapter?.pauseNeighbors(binding.blazeVideosViewPager.currentItem)
    }
}
