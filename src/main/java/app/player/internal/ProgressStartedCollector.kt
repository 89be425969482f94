/*
 * Runs ProgressFlowCollector inside repeatOnLifecycleState for the STARTED state, so position
 * updates are collected only within that block.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ProgressStartedCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.repeatOnLifecycleState(
            Lifecycle.State.STARTED
        ) {
            ProgressFlowCollector(playerUi).collect()
        }
    }
}
