/*
 * Builds a media source for a session and hands it to the manager's player at a start position,
 * then prepares the player.
 */
package playback.internal

import androidx.media3.exoplayer.source.MediaSource

import com.ixsafen.blazesdk.players.BlazeVideoManager

import app.content.mapping.Playable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class MediaSourceCoroutine(
    private val manager: BlazeVideoManager,
    private val session: Playable,
    private val position: Long
) {
    suspend fun run(scope: CoroutineScope) {
        with(scope) {
            // A null build result ends the call without changing the player.
            val mediaSource: MediaSource = BlazeVideoManager.buildMediaSource(manager, session) ?: return
            // Throws if the scope was cancelled during the build, so a stale source never replaces
            // the player's media.
            ensureActive()
            manager.player.setMediaSource(mediaSource, position)
            manager.player.prepare()
        }
    }
}
