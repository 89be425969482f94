package app.stories.viewer

import kotlinx.coroutines.flow.collectLatest

/**
 * Functor: collects the view model's state and runs [UpdateIndexOnSuccess] for each emitted value.
 */
internal class CollectFlowOnce(private val viewModel: StoryPlayerViewModel) {
    suspend operator fun invoke() {
        // collectLatest cancels unfinished handling when a newer state arrives.
        viewModel.state.collectLatest { UpdateIndexOnSuccess(viewModel)(it) }
    }
}
