/*
 * Seeks the video manager's player forward by the given amount, capped so it never passes the
 * duration. It does nothing when there is no manager. Any thrown error goes to the SDK's global
 * throwable catcher.
 */
package app.videos.player

import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK

class SeekForwardFunction(private val receiver: VideosPlayerViewModel) : (Long) -> Unit {
    override fun invoke(seekAmount: Long) {
        try {
            val vm: BlazeVideoManager? = receiver.videoManager
            if (vm != null) {
                val sdkPlayer = vm.player
                val target = sdkPlayer.currentPosition + seekAmount
                // Example: position 55000, amount 10000 and duration 60000 give a target of 65000,
                // which is capped to 60000.
                val boundedPosition = minOf(target, sdkPlayer.duration)
                vm.seekTo(boundedPosition)
            }
        } catch (exception: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(exception, null)
        }
    }
}
