/*
 * Share is on for every player type, and the argument never changes the answer.
 */
package app.playerinfo

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/** What the players offer: every player type shares an item that has a link to share. */
object PlayerInfoProvider {
    fun isShareEnabled(playerType: BlazePlayerType): Boolean = true
}
