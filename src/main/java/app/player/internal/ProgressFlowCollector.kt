/*
 * Feeds each readOnlyState value from the view model into PositionUpdateCollector; because of
 * collectLatest, a newer value cancels a handler still running for an older one.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

internal class ProgressFlowCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.viewModel
            .readOnlyState
            .collectLatest {
                PositionUpdateCollector(playerUi).emit(it)
            }
    }
}
