/*
 * Reruns pageSelectionCollector on each selectedPage value, collecting only while the lifecycle is
 * at least STARTED.
 */
package app.moments2

import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.collectLatest

suspend fun InteractionBlockHost.viewModelFlowCollector() {
  viewModel.selectedPage.flowWithLifecycle(lifecycleOwner.lifecycle).collectLatest { pageSelectionCollector() }
}
