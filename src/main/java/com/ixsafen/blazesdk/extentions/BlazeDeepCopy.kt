package com.ixsafen.blazesdk.extentions

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel

/** A copy that shares no mutable part with this ad, so one ad can be attached to several pages. */
fun BlazeGoogleCustomNativeAdModel.blazeDeepCopy(): BlazeGoogleCustomNativeAdModel =
    copy(analyticsData = analyticsData?.copy())

/** A copy of this request with its own ad info, so changing one item's request leaves the others. */
fun BlazeAdRequestData.blazeDeepCopy(): BlazeAdRequestData =
    copy(adInfo = adInfo?.copy())
