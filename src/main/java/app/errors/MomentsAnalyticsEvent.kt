/*
 * Sends a dismiss request for the videos player through the SDK's shared player-event flow,
 * without suspending.
 */
package app.errors

import app.action.PlayerAction
import com.ixsafen.blazesdk.shared.BlazeSDK

/** Closes the videos player when the moments player opens over it. */
object MomentsAnalyticsEvent {
    fun emitDismissVideos() {
        // tryEmit never suspends; its result is ignored, so an emission the flow cannot accept is
        // simply dropped.
        BlazeSDK.dismissPlayerEventFlow.tryEmit(PlayerAction.DISMISS_VIDEOS_PLAYER)
    }
}
