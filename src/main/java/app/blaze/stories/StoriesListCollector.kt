/*
 * Applies each non-empty playlist list to the stories screen. It makes sure the view model has a
 * video manager, attaches or releases it on the renderer bridge, and submits the list to the
 * adapter. Only while storiesReady is false does it also jump to the entry page, show the pager
 * and apply mute state.
 */
package app.blaze.stories

import android.view.View
import app.content.mapping.BlazePlaylist
import app.content.mapping.getMostCommonFormat
import app.view.ActivityUtils

internal class StoriesListCollector(private val host: StoriesFragment) {
    suspend fun collect(playlists: List<BlazePlaylist>) {
        if (playlists.isEmpty()) return
        val localContent = playlists.first().playables.getMostCommonFormat()
        if (host.viewModel.videoManager == null) {
            val context = host.context
            // Loading happens only when no video manager exists yet. Offline playback is requested
            // when a context exists and its network type equals 0.
            host.viewModel.loadPlaylist(
                false,
                playOffline = context != null && ActivityUtils.getNetworkType(context) == 0,
                content = localContent,
            )
        }
        val videoManager = host.viewModel.videoManager
        if (videoManager != null) {
            host.playerRendererBridge.attachVideoManager(videoManager)
        } else {
            host.playerRendererBridge.releaseVideoManager(false)
        }
        host.adapter?.submitList(playlists.toMutableList(), null)
        // Later lists only refresh the adapter, which keeps the user's current page.
        if (host.storiesReady) return
        val pageToStart = host.viewModel.getStoryEntryPointIndex()
        val binding = host.binding
        binding.blazeStoriesViewPager.setCurrentItem(pageToStart, false)
        binding.blazeStoriesViewPager.visibility = View.VISIBLE
        host.adapter?.updateMuteState(
            host.viewModel.isMuted.value ?: false,
            binding.blazeStoriesViewPager.currentItem,
        )
        host.storiesReady = true
    }
}
