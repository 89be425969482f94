/*
 * Holds the pause state and the ad last viewed: pause and resume flip isPaused, notifyAdViewed
 * stores the ad, and getTrackingPixel followed by firePixel looks up that ad's pixel for an event
 * and sends it.
 */
package com.ixsafen.blazesdk.ads.custom_native

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeTrackingPixel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The custom native ad on screen: whether it may play (the players pause it while they may not
 * play and resume it when they may again) and the tracking pixels of its events.
 */
open class AdManager {
    var isPaused: Boolean = false
        private set

    /** The ad last viewed, whose pixels fire. */
    var adModel: BlazeGoogleCustomNativeAdModel? = null

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun notifyAdViewed(ad: BlazeGoogleCustomNativeAdModel) {
        adModel = ad
    }

    fun getTrackingPixel(event: BlazeTrackingPixel.PixelAdsEvents): BlazeTrackingPixel? =
        adModel?.trackingPixels?.firstOrNull { it.event == event }

    /** Requests the pixel's URL in the background; its answer is not read. */
    fun firePixel(pixel: BlazeTrackingPixel) {
        val request = Request.Builder().url(pixel.url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            // Closing the response releases its connection back to the client's pool.
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    private companion object {
        /**
         * One client shared by every manager, so they all use its connection pool and threads.
         */
        val client = OkHttpClient()
    }
}
