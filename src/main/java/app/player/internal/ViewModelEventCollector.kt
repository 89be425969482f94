/*
 * Forwards each playableState value from the view model to ItemEventCollector; collectLatest
 * cancels an unfinished handler when a newer state arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

internal class ViewModelEventCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.viewModel
            .playableState
            .collectLatest {
                ItemEventCollector(playerUi).emit(it)
            }
    }
}
