/*
 * Forwards each uiEventFlow event from the view model to PlayerStateCollector; collectLatest
 * cancels an unfinished handler when a newer event arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

internal class ViewModelStateCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.viewModel
            .uiEventFlow
            .collectLatest {
                PlayerStateCollector(playerUi).emit(it)
            }
    }
}
