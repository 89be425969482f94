/*
 * Forwards player errors to onError only while the given session is the manager's current
 * playable, sending anything the handler throws to the SDK's global catcher.
 */
package playback.internal

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK

import app.content.mapping.Playable

internal class PlayerErrorListener(
    private val manager: BlazeVideoManager,
    private val session: Playable,
    private val onError: (PlaybackException) -> Unit
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        try {
            // Errors from a session that is no longer current are dropped.
            if (!manager.isCurrentPlayable(session)) return
            onError(error)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }
}
