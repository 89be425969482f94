/*
 * Forwards time-bar scrub gestures to the host. Start and stop go to the view model, while moves
 * seek the video manager directly. Each callback reports throwables to the global catcher instead
 * of letting them propagate.
 */
package app.moments2

import app.moments3.onScrubStart
import app.moments3.onScrubStop
import androidx.media3.ui.TimeBar
import com.ixsafen.blazesdk.shared.BlazeSDK

class MomentsScrubListener(val holder: MomentsPlayerViewHolder) : TimeBar.OnScrubListener {
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        // holder.listener must be an InteractionBlockHost; the cast sits outside the try, so a
        // mismatch throws to the caller.
        val fragment = holder.listener as InteractionBlockHost
        try {
            fragment.viewModel.onScrubStart(position)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        val fragment = holder.listener as InteractionBlockHost
        try {
            val viewModel = fragment.viewModel
            try {
                // No seek happens while no video manager exists.
                viewModel.videoManager?.seekTo(position)
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        val fragment = holder.listener as InteractionBlockHost
        try {
            fragment.viewModel.onScrubStop(position, true)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
