/*
 * A broadcast receiver that, on the disable action, locks a player fragment's UI interaction and
 * play permission, plus the action strings shared with the enabling receiver.
 */
package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.content.mapping.ActionTarget
import app.content.mapping.UiInteractionDisabled
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class DisableInteractionReceiver(private val player: BaseFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Any other action, or a null intent, is ignored; both updates ask the fragment to
            // notify.
            if (intent?.action == DISABLE_UI_INTERACTION_AND_BLOCK_PLAYER_PLAY_PERMISSION) {
                player.updateUiInteraction(UiInteractionDisabled, canNotify = true)
                player.updatePlayerPermission(ActionTarget, canNotify = true)
            }
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }
}

@JvmSynthetic
const val DISABLE_UI_INTERACTION_AND_BLOCK_PLAYER_PLAY_PERMISSION =
    "disable_ui_interaction_and_block_player_play_permission"

@JvmSynthetic
const val ENABLE_UI_INTERACTION_AND_ALLOW_PLAYER_PLAY_PERMISSION =
    "enable_ui_interaction_and_allow_player_play_permission"
