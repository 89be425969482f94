package app.player.internal

import app.videos.player.VideosPlayerViewModel
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * A newly emitted video list cancels the collector still handling the previous one.
 */
internal suspend fun VideoPlayerFragment.collectStateJob() {
    (viewModel as VideosPlayerViewModel)
        .playablesFlow
        .collectLatest {
            VideoListCollector(this@collectStateJob)(it)
        }
}
