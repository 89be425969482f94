/*
 * Runs pageSyncJob for each page change, collecting only while the fragment's lifecycle is at
 * least STARTED.
 */
package app.player.internal

import androidx.lifecycle.flowWithLifecycle
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

internal suspend fun VideoPlayerFragment.observeFlowJob() {
    viewModel
        .pageChanges
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .collectLatest {
            // collectLatest cancels a still-running sync when another page change arrives.
            pageSyncJob()
        }
}
