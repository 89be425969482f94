/*
 * Forwards scrub gestures from a media3 TimeBar to the fragment's view model. Start and stop go to
 * onSeekStart and onSeekEnd, while moves seek the video manager directly. Moves are throttled
 * against the holder's lastScrubSeekPosition. Throwables from the view model calls go to
 * BlazeSDK.globalThrowableCatcher instead of propagating.
 */
package app.player.internal

import androidx.media3.ui.TimeBar
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.math.abs

internal class ScrubListener(
    private val holder: VideosPlayerViewHolder
) : TimeBar.OnScrubListener {
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        val fragment = holder.listener as VideoPlayerFragment
        try {
            val vm = fragment.viewModel
            vm.onSeekStart(position)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        // Seek only once the scrub has moved far enough from the last seek position
        val isDragged = abs(position - holder.lastScrubSeekPosition) > holder.minScrubSeekDistanceMs
        // Example: with minScrubSeekDistanceMs 500 and the last seek at 10000, a move to 10400 is
        // ignored and a move to 10600 seeks.
        if (!isDragged) return

        val fragment = holder.listener as VideoPlayerFragment
        try {
            val vm = fragment.viewModel
            vm.videoManager?.seekTo(position)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
        // This is recorded even when the seek threw or videoManager was null, so the next move is
        // measured from here.
        holder.lastScrubSeekPosition = position
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        val fragment = holder.listener as VideoPlayerFragment
        try {
            val vm = fragment.viewModel
            vm.onSeekEnd(position)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

}
