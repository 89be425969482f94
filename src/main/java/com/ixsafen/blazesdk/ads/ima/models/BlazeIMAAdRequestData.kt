package com.ixsafen.blazesdk.ads.ima.models

/**
 * The ad that a piece of content asks for: its IMA ad tag URL.
 */
data class BlazeIMAAdRequestData(
    val adTagUrl: String?,
)
