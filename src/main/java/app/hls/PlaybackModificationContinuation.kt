/*
 * Wraps a playback modification request as a suspend function that forwards it to the SDK's
 * registered delegate handler and returns that handler's response.
 */
package app.hls

import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope

class PlaybackModificationContinuation(
    private val request: BlazePlaybackModificationRequest,
) : suspend (CoroutineScope) -> BlazePlaybackModificationResponse? {

    override suspend fun invoke(scope: CoroutineScope): BlazePlaybackModificationResponse? {
        // Without a registered SDK delegate there is nothing to modify.
        val delegate = BlazeSDK.sdkDelegate ?: return null
        return delegate.playbackModificationHandler(request)
    }
}
