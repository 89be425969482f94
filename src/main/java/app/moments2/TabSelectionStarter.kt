/*
 * Runs tabSelectionUpdater with the given tab through repeatOnState at RESUMED, not STARTED.
 */
package app.moments2

import androidx.lifecycle.Lifecycle
import app.event.PlayPauseButtonState

suspend fun InteractionBlockHost.tabSelectionStarter(tab: PlayPauseButtonState) {
  repeatOnState(Lifecycle.State.RESUMED) { tabSelectionUpdater(tab) }
}
