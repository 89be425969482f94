package com.ixsafen.blazesdk.ads.custom_native.models

import androidx.annotation.Keep

/**
 * A custom native ad that the host app's ads handler provides for a player, with where it was
 * inserted, what the analytics events report of it and the pixels its events fire.
 */
@Keep
data class BlazeGoogleCustomNativeAdModel(
    val analyticsData: AnalyticsData? = null,
    val adInsertionLogicForAnalytics: String? = null,
    val adIndex: Int? = null,
    val trackingPixels: List<BlazeTrackingPixel>? = null,
) {
    /** The campaign details that the ad events carry. */
    @Keep
    data class AnalyticsData(
        val advertiserName: String? = null,
        val advertiserId: String? = null,
        val campaignId: String? = null,
        val campaignName: String? = null,
        val creativeId: String? = null,
        val adServer: String? = null,
    )
}
