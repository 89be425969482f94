package app.moments4

import app.repository.NavigationListener
import kotlinx.coroutines.flow.collectLatest

class CollectSecondFlowCoroutine(private val viewModel: MomentsViewModel) {

    suspend operator fun invoke() {
        NavigationListener.lastPositions.collectLatest { event ->

            // Value stored for this view model's source, if any
            val value = event.entries.firstOrNull { it.key == viewModel.sourceId() }?.value

            // A missing entry posts null, replacing any earlier position for observers.
            viewModel.currentPosition.postValue(value)
        }
    }
}
