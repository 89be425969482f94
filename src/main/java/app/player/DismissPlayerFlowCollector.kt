/*
 * Each collected action is checked; rejected ones are ignored, and collection goes on even after
 * finish() is called.
 */
package app.player

import app.action.PlayerAction
import kotlinx.coroutines.flow.FlowCollector

/** Closes the player activity when a dismiss request is one it answers to (isOwnDismissAction). */
internal class DismissPlayerFlowCollector(
    private val activity: BasePlayerActivity,
) : FlowCollector<PlayerAction> {
    override suspend fun emit(value: PlayerAction) {
        if (activity.isOwnDismissAction(value)) activity.finish()
    }
}
