/*
 * Runs ViewModelStateCollector inside repeatOnLifecycleState for the CREATED state, so UI events
 * are collected within that block rather than only at STARTED.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class CreatedLifecycleCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.repeatOnLifecycleState(
            Lifecycle.State.CREATED
        ) {
            ViewModelStateCollector(playerUi).collect()
        }
    }
}
