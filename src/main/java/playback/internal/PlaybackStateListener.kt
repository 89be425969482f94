/*
 * Turns Media3 playback state changes into PlaybackState callbacks for one session, holding back
 * buffering reports through a delayed job kept on the manager. Any exception is sent to the SDK's
 * global catcher.
 */
package playback.internal

import androidx.media3.common.Player

import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK

import app.content.mapping.Playable
import kotlinx.coroutines.delay
import app.playback.PlaybackState
import app.view.dispatchOnIO

internal class PlaybackStateListener(
    private val manager: BlazeVideoManager,
    private val session: Playable,
    private val callback: (PlaybackState) -> Unit
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        try {
            super.onPlaybackStateChanged(playbackState)
            if (!manager.isCurrentPlayable(session)) return
            // Codes with no matching PlaybackState are ignored and leave any pending buffering job
            // running.
            val state = PlaybackState.values().firstOrNull { it.code == playbackState } ?: return
            // Every mapped change cancels a pending buffering report; for example, BUFFERING at 0
            // ms then READY at 300 ms reports only READY.
            manager.bufferingJob?.cancel()
            manager.bufferingJob = null
            if (state == PlaybackState.STATE_BUFFERING) {
                // Buffering is reported only if no other state change cancels it within the delay
                manager.bufferingJob = BlazeSDK.dispatchOnIO {
                    delay(700L)
                    callback(state)
                }
            } else {
                callback(state)
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }
}
