/*
 * Pixels are matched to events by enum value, and AdManager takes the first match for an ad.
 */
package com.ixsafen.blazesdk.ads.custom_native.models

import androidx.annotation.Keep

/** A URL the host app's ad asks to be requested when [event] happens to it. */
@Keep
data class BlazeTrackingPixel(
    val url: String,
    val event: PixelAdsEvents,
) {
    enum class PixelAdsEvents {
        AD_PAGE_COMPLETE,
    }
}
