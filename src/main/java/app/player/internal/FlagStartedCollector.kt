/*
 * Runs ToggleFlagCollector with the stored flag inside repeatOnLifecycleState for the STARTED
 * state, which applies the flag to the current pager page and its neighbors.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class FlagStartedCollector(
    private val playerUi: VideoPlayerFragment,
    private val enabled: Boolean,
) {

    suspend fun collect() {

        playerUi.repeatOnLifecycleState(
            Lifecycle.State.STARTED
        ) {
            ToggleFlagCollector(playerUi, enabled).collect()
        }
    }
}
