/*
 * Passes a playback modification request to the SDK's global delegate and returns its response, or
 * null when no delegate is set.
 */
package playback.internal

import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class PlaybackModificationCoroutine(
    private val request: BlazePlaybackModificationRequest
) {
    suspend fun run(): BlazePlaybackModificationResponse? {
        // With no delegate, no request is made.
        val delegate = BlazeSDK.sdkDelegate ?: return null
        return delegate.playbackModificationHandler(request)
    }
}
