/*
 * Called with each playback state, it updates the page the pager currently shows.
 */
package app.player.internal

import app.event.PlayerPlayButtonState
import app.playback.PlaybackState
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

/**
 * Shows the player's state on the current page: the spinner while buffering, and the play button
 * once the video is loaded.
 */
internal class StateCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(state: PlaybackState) {
        // With no adapter the state is dropped.
        val adapter = view.videosAdapter ?: return
        val index = view.binding.blazeVideosViewPager.currentItem
        // Every state reaches setMuteState, which gets true only while buffering, so any later
        // state clears it.
        adapter.setMuteState(index, state == PlaybackState.STATE_BUFFERING)
        if (state == PlaybackState.STATE_FINISH_LOADING) {
            // Reads the real player, so the button shows not-playing when there is no
            // videoManager.
            val isPlaying = view.viewModel.videoManager?.isPlaying() == true
            adapter.updatePlayButtonState(PlayerPlayButtonState(isPlaying, isUserInteractionEnabled = true), index)
        }
    }
}
