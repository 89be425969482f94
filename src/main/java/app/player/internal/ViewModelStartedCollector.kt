/*
 * Runs ViewModelEventCollector inside repeatOnLifecycleState for the STARTED state, so playable
 * state changes are handled within that block.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ViewModelStartedCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.repeatOnLifecycleState(
            Lifecycle.State.STARTED
        ) {
            ViewModelEventCollector(playerUi).collect()
        }
    }
}
