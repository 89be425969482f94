/*
 * Sends two dismiss actions into the Blaze SDK's shared flow, stories first, then moments; tryEmit
 * drops either one the flow cannot take.
 */
package errors

import app.action.PlayerAction
import com.ixsafen.blazesdk.shared.BlazeSDK

/** Asks the other full-screen players to close when the videos player opens. */
object PlayerDismissEvents {
    fun dismissOtherPlayers() {
        BlazeSDK.dismissPlayerEventFlow.tryEmit(PlayerAction.DISMISS_STORIES_PLAYER)
        BlazeSDK.dismissPlayerEventFlow.tryEmit(PlayerAction.DISMISS_MOMENTS_PLAYER)
    }
}
