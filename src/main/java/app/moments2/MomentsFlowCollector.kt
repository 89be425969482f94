/*
 * Passes each moments-state value to a MomentsStateCollector, and collects only while the host's
 * lifecycle is at least STARTED.
 */
package app.moments2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class MomentsFlowCollector(val fragment: InteractionBlockHost) {
    suspend fun collect() {
        fragment.viewModel.momentsState
            .flowWithLifecycle(fragment.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(MomentsStateCollector(fragment))
    }
}
