/*
 * Runs collectStateJob through repeatOnLifecycleState with STARTED as the lifecycle state.
 */
package app.player.internal

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal suspend fun VideoPlayerFragment.startedLifecycleJob() {
    repeatOnLifecycleState(Lifecycle.State.STARTED) {
        collectStateJob()
    }
}
