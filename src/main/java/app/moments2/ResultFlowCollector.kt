/*
 * Forwards each viewModel.results value to uiStateHandler, cancelling any unfinished earlier call.
 */
package app.moments2

import kotlinx.coroutines.flow.collectLatest

suspend fun InteractionBlockHost.resultFlowCollector() {
  viewModel.results.collectLatest { uiStateHandler(it) }
}
