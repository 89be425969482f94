/*
 * Polls the player every 10 ms for as long as the coroutine runs, reporting progress and live-edge
 * state only while the given session is the manager's current playable. The loop ends only by
 * cancellation, which delay observes.
 */
package playback.internal

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import com.ixsafen.blazesdk.players.BlazeVideoManager

import app.content.mapping.Playable
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal class PlaybackPollingCoroutine(
    private val manager: BlazeVideoManager,
    private val session: Playable,
    private val progressCallback: (Long, Long) -> Unit
) {
    suspend fun run() {
        while (true) {
            if (manager.isCurrentPlayable(session)) {
                // A negative duration means the length is not yet known, so progress is skipped.
                if (manager.player.duration >= 0L) {
                    progressCallback(manager.player.currentPosition, manager.player.duration)
                }
                manager.liveEdgeCallback?.let { cb ->
                    if (manager.player.isCurrentMediaItemLive) {
                        // A negative offset means it is unknown, and no edge state is reported;
                        // 4800 gives AT_LIVE_EDGE, 5001 gives BEHIND_LIVE.
                        val offset = manager.player.currentLiveOffset
                        if (offset >= 0L) {
                            // Up to 5 seconds behind the live edge still counts as at the edge
                            cb(
                                if (offset > 5000L) {
                                    BlazeLiveStreamEdgeState.BEHIND_LIVE
                                } else {
                                    BlazeLiveStreamEdgeState.AT_LIVE_EDGE
                                }
                            )
                        }
                    }
                }
            }
            // Each pass reports again even if nothing changed.
            delay(10L.milliseconds)
        }
    }
}
