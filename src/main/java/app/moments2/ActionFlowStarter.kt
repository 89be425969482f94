/*
 * Runs actionFlowCollector through repeatOnState with the STARTED lifecycle state.
 */
package app.moments2

import androidx.lifecycle.Lifecycle

suspend fun InteractionBlockHost.actionFlowStarter() {
  repeatOnState(Lifecycle.State.STARTED) { actionFlowCollector() }
}
