/*
 * Collects playlist state, handing each list to a new StoriesListCollector. A newer list cancels
 * handling of the previous one.
 */
package app.blaze.stories

import kotlinx.coroutines.flow.collectLatest

internal class StoriesListObserver(private val host: StoriesFragment) {
    suspend fun collect() {
        host.viewModel.playlistsStateReadOnly.collectLatest { result ->
            StoriesListCollector(host).collect(result)
        }
    }
}
