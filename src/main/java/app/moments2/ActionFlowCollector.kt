/*
 * Forwards each viewModel.actions value to pageStateCollector, cancelling any unfinished earlier
 * call.
 */
package app.moments2

import kotlinx.coroutines.flow.collectLatest

suspend fun InteractionBlockHost.actionFlowCollector() {
  viewModel.actions.collectLatest { pageStateCollector(it) }
}
