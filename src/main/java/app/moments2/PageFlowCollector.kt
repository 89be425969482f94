/*
 * Forwards each pageState pair to pageRangeUpdater, cancelling any unfinished earlier update.
 */
package app.moments2

import kotlinx.coroutines.flow.collectLatest

suspend fun InteractionBlockHost.pageFlowCollector() {
  viewModel.pageState.collectLatest { pageRangeUpdater(it) }
}
