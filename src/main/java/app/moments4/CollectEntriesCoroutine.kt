/*
 * Pushes a view model's cached moments into it each time the shared update stream names that view
 * model's widget id.
 */
package app.moments4

import moments.NavigationListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

class CollectEntriesCoroutine(private val viewModel: MomentsViewModel) {

    suspend operator fun invoke() {
        // Only updates for this view model's source are passed on
        flow<String> { NavigationListener.updatedSources.collect(FilterFlowCollector(this, viewModel)) }
            .collectLatest {
                val lst = NavigationListener.getCachedMoments(viewModel.widgetId())
                viewModel.updateItems(lst)
            }
    }
}
