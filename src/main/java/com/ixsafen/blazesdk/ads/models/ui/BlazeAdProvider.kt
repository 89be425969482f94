/*
 * IMA is the only provider an ad request can name.
 */
package com.ixsafen.blazesdk.ads.models.ui

import androidx.annotation.Keep

/**
 * The ad system an ad request goes to.
 */
@Keep
enum class BlazeAdProvider {
    IMA,
}
