/*
 * Plain copy of an IMA Ad's identifying fields and duration; from builds it, so the delegate gets
 * values instead of IMA's Ad object.
 */
package com.ixsafen.blazesdk.ads.ima.models

import androidx.annotation.Keep
import com.google.ads.interactivemedia.v3.api.Ad

/**
 * What the delegate is told of the IMA ad an event is about.
 */
@Keep
data class BlazeImaAdInfo(
    val adId: String?,
    val creativeId: String?,
    val title: String?,
    val advertiserName: String?,
    val duration: Double,
) {
    companion object {
        fun from(ad: Ad): BlazeImaAdInfo =
            BlazeImaAdInfo(ad.adId, ad.creativeId, ad.title, ad.advertiserName, ad.duration)
    }
}
