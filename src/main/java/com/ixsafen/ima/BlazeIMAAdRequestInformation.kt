package com.ixsafen.ima

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo

/**
 * Blaze IMA ads request information, which is passed to the delegate.
 *
 * @param contentExtraInfo Deprecated - use the extraInfo instead.
 * @param extraInfo Additional information associated with the content video.
 */
@Keep
data class BlazeIMAAdRequestInformation(
    @Deprecated("Use extraInfo instead")
    val contentExtraInfo: Map<String, String>,
    val extraInfo: BlazeContentExtraInfo
)
