/*
 * Sends each player state to MomentsListCollector.emit, cancelling any still-running emit when a
 * newer value arrives.
 */
package app.moments2

import kotlinx.coroutines.flow.collectLatest

class PlayerStateCollector(
    val fragment: InteractionBlockHost
) {
    suspend fun collect() {
        fragment.viewModel.playerState.collectLatest(
            MomentsListCollector(fragment)::emit
        )
    }
}
