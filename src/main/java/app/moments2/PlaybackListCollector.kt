/*
 * Collects the host view model's playback list and hands each emission to a PlaybackListAction.
 */
package app.moments2

import app.moments3.MomentsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class PlaybackListCollector(
    private val host: InteractionBlockHost,
) : suspend (CoroutineScope) -> Unit {

    private val viewModel: MomentsViewModel
        get() = host.viewModel

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels handling of an older list when a newer one arrives.
        viewModel.playbackListFlow.collectLatest(PlaybackListAction(host))
    }
}
