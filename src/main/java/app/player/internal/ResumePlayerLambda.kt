/*
 * Starts playback on the view model's video manager if one exists, and otherwise does nothing.
 */
package app.player.internal

import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ResumePlayerLambda(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke() {
        view.viewModel.videoManager?.play()
    }
}
