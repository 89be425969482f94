package app.player

import app.action.PlayerAction
import kotlinx.coroutines.flow.FlowCollector

/** Closes the player activity when a dismiss request is one it answers to (bindData). */
internal class DismissPlayerFlowCollector(
    private val activity: BasePlayerActivity,
) : FlowCollector<PlayerAction> {
    override suspend fun emit(value: PlayerAction) {
        if (activity.bindData(value)) activity.finish()
    }
}
