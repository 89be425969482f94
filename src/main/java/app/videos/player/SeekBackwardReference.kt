package app.videos.player

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.math.max

class SeekBackwardReference(
    private val receiver: VideosPlayerViewModel,
) : (Long) -> Unit {

    // Seeks back by the given milliseconds, never before the start of the video.
    override fun invoke(millis: Long) {
        // A null manager makes this a no-op. Any throwable goes to the SDK-wide catcher instead of
        // propagating.
        try {
            val manager = receiver.videoManager
            if (manager != null) {
                // Example: at 3000 ms, seeking back 5000 ms clamps to 0.
                manager.seekTo(max(manager.player.currentPosition - millis, 0L))
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
