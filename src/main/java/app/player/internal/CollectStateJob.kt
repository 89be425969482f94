/*
 * Hands each playables emission to a fresh VideoListCollector; collectLatest cancels the previous
 * call when a newer value arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

internal suspend fun VideoPlayerFragment.collectStateJob() {
    viewModel
        .playablesFlow
        .collectLatest {
            VideoListCollector(this@collectStateJob)(it)
        }
}
