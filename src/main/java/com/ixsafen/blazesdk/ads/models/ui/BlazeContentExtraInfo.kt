package com.ixsafen.blazesdk.ads.models.ui

import androidx.annotation.Keep

/**
 * The host app's extra parameters of the content around an ad slot, handed to the ad delegates:
 * the content before the slot, the current one, the next one, then two more slots that the
 * players fill in the same way.
 */
@Keep
data class BlazeContentExtraInfo(
    val userProperties1: Map<*, *>? = null,
    val userProperties2: Map<*, *>? = null,
    val userProperties3: Map<*, *>? = null,
    val userProperties4: Map<*, *>? = null,
    val userProperties5: Map<*, *>? = null,
) {
    /** The extra parameters of the content the ad plays with, as strings. */
    val current: Map<String, String>?
        get() = userProperties2?.entries?.associate { (key, value) -> key.toString() to value.toString() }
}
