/*
 * Inflates a detached PlayerView from one of two layouts chosen by PlayerLayout and binds it to
 * the exoPlayer of the attached BlazeVideoManager. attachVideoManager swaps the view's player, and
 * releaseVideoManager clears it and can release the player. Both pass any exception to
 * BlazeSDK.globalThrowableCatcher instead of throwing.
 */
package app.ui3

import android.view.LayoutInflater
import androidx.media3.ui.PlayerView
import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.res.LayoutIds

class VideoPlayerHolder(
    inflater: LayoutInflater,
    type: PlayerLayout,
) : PlayerBridge {
    var videoManager: BlazeVideoManager? = null

    val playerView: PlayerView =
        when (type) {
            PlayerLayout.PlayerA -> (inflater.inflate(
                LayoutIds.playerView,
                null,
                false
            ) ?: throw NullPointerException("rootView")) as PlayerView

            PlayerLayout.PlayerB -> (inflater.inflate(
                LayoutIds.playerViewAlt,
                null,
                false
            ) ?: throw NullPointerException("rootView")) as PlayerView
        }

    fun attachVideoManager(videoManager: BlazeVideoManager) {
        runCatching {
            // runCatching is inline, so this return exits attachVideoManager itself and leaves the
            // view's player untouched when the same manager is attached again.
            if (this.videoManager == videoManager) {
                // already attached
                return
            }

            this.videoManager = videoManager

            // Clearing first detaches the previous player from the view before the new exoPlayer
            // is set.
            this.playerView.player = null
            this.playerView.player = this.videoManager?.exoPlayer
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    fun releaseVideoManager(releasePlayer: Boolean) {
        runCatching {
            // The exoPlayer is released only when releasePlayer is true. Otherwise only this
            // holder's references are dropped.
            if (releasePlayer) {
                this.videoManager?.exoPlayer?.release()
            }

            this.videoManager = null

            this.playerView.player = null
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }
}
