/*
 * Posts the position stored under the view model's widget id to currentIndex on every positions
 * emission, posting null when the map has no entry.
 */
package app.moments4

import moments.NavigationListener
import kotlinx.coroutines.flow.collectLatest

class CollectSecondFlowCoroutine(private val viewModel: MomentsViewModel) {

    suspend operator fun invoke() {
        NavigationListener.lastPositions.collectLatest { event ->

            // Value stored for this view model's source, if any
            val value = event.entries.firstOrNull { it.key == viewModel.widgetId() }?.value

            viewModel.currentIndex.postValue(value)
        }
    }
}
