/*
 * Runs resultFlowCollector through repeatOnState with the STARTED lifecycle state.
 */
package app.moments2

import androidx.lifecycle.Lifecycle

suspend fun InteractionBlockHost.resultFlowStarter() {
  repeatOnState(Lifecycle.State.STARTED) { resultFlowCollector() }
}
