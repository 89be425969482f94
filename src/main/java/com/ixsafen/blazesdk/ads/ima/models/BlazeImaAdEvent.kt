package com.ixsafen.blazesdk.ads.ima.models

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType

/**
 * One IMA ad event on the handler's event flow; adInfo is null when no ad goes with it.
 */
data class BlazeImaAdEvent(
    val adInfo: BlazeImaAdInfo?,
    val type: BlazeIMAHandlerEventType,
)
