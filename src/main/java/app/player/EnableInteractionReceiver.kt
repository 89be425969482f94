/*
 * Mirror of the disabling receiver: on the enable action it restores UI interaction and sets the
 * play permission to allowed on the given fragment.
 */
package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.content.mapping.PlayerPermissionAllowed
import app.content.mapping.UiInteractionEnabled
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class EnableInteractionReceiver(private val player: BaseFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Other actions and null intents do nothing; exceptions go to the SDK catcher.
            if (intent?.action == ENABLE_UI_INTERACTION_AND_ALLOW_PLAYER_PLAY_PERMISSION) {
                player.updateUiInteraction(UiInteractionEnabled, canNotify = true)
                player.updatePlayerPermission(PlayerPermissionAllowed, canNotify = true)
            }
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }
}
