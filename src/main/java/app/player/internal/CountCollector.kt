/*
 * Collects the view model's preview state flow and hands each value to an AssetCollector, and
 * collectLatest cancels an unfinished update once a newer state arrives.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class CountCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        view.viewModel
            .previewStateFlow
            .collectLatest(AssetCollector(view)::invoke)
    }
}
