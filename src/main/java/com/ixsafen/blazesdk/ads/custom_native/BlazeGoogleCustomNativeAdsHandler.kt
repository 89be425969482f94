/*
 * Contract between the players and the host app: provideAd suspends while the host fetches an ad,
 * and onAdEvent reports back with the same model. onAdEvent has an empty default, so a host app
 * need not implement it.
 */
package com.ixsafen.blazesdk.ads.custom_native

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel

/**
 * The host app's source of custom native ads, set on BlazeSDK.googleCustomNativeAdsHandler; while
 * none is set the players show no custom native ads.
 */
@Keep
interface BlazeGoogleCustomNativeAdsHandler {
    /** The ad for this request, or null for none. */
    suspend fun provideAd(adRequestData: BlazeAdRequestData): BlazeGoogleCustomNativeAdModel?

    /** Tells the host app what happened to an ad it provided. */
    fun onAdEvent(eventType: EventType, adModel: BlazeGoogleCustomNativeAdModel) {}

    /**
     * AD_PAGE_COMPLETE is the only event type that can be reported.
     */
    enum class EventType {
        AD_PAGE_COMPLETE,
    }
}
