/*
 * Reacts to a PlayableState; only ReadyToPrepareUI does work, passing its playable to
 * handlePlayable.
 */
package app.moments2

import app.event.PlayableState

suspend fun InteractionBlockHost.uiStateHandler(state: PlayableState) = when (state) {
  is PlayableState.Initial -> Unit
  is PlayableState.ReadyToPrepareUI -> state.playable.let { handlePlayable(it) }
  is PlayableState.ReadyToPlay -> Unit
}
