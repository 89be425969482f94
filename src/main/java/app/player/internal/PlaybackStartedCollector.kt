/*
 * Runs CountCollector inside repeatOnLifecycleState for the STARTED state, invoking it with the
 * block's receiver scope.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class PlaybackStartedCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun collect() {

        playerUi.repeatOnLifecycleState(
            Lifecycle.State.STARTED
        ) {
            CountCollector(playerUi)(this)
        }
    }
}
