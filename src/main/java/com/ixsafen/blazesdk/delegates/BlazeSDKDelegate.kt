package com.ixsafen.blazesdk.delegates

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse

/**
 * SDK-wide callbacks of the host app. Every method is optional.
 */
@Keep
interface BlazeSDKDelegate {
    /** An SDK error that the host app may show or log. */
    fun onErrorThrown(error: Throwable) {}

    /** Every analytics event the SDK records, before it is stored. */
    fun onEventTriggered(event: BlazeAnalyticsEvent) {}

    /** Lets the host app replace a media URL before it is played or cached; null keeps it. */
    fun playbackModificationHandler(request: BlazePlaybackModificationRequest): BlazePlaybackModificationResponse? = null
}
