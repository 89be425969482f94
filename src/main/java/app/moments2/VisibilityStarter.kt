/*
 * Runs visibilityUpdater with isRead through repeatOnState with the STARTED lifecycle state.
 */
package app.moments2

import androidx.lifecycle.Lifecycle

suspend fun InteractionBlockHost.visibilityStarter(isRead: Boolean) {
  repeatOnState(Lifecycle.State.STARTED) { visibilityUpdater(isRead) }
}
