/*
 * Forwards each back press it receives to the activity's player; when the player is null, the
 * press is still consumed and nothing else happens.
 */
package storiesplayer

import androidx.activity.OnBackPressedCallback
import app.content.mapping.ExitTrigger
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity

/**
 * Created enabled, so it takes every back press while registered; the player, if any, closes with
 * BackButton as the exit trigger.
 */
internal class StoriesBackPressedCallback(private val activity: StoriesPlayerActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.player?.exit(ExitTrigger.BackButton)
    }
}
