/*
 * Passes each UI-state value to ViewStateCollector, and collects only while the host's lifecycle
 * is at least STARTED.
 */
package app.moments2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class UiFlowCollector(val fragment: InteractionBlockHost) {
    suspend fun collect() {
        fragment.viewModel.uiState
            .flowWithLifecycle(fragment.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(ViewStateCollector)
    }
}
