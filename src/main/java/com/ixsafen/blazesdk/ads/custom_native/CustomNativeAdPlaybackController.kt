/*
 * Maps the player's callbacks onto AdManager: play and onAdResumed both clear the pause,
 * onAdPaused sets it, and onAdShown records the ad.
 */
package com.ixsafen.blazesdk.ads.custom_native

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel

/** The moments player's custom native ad on screen: it plays and pauses with the player. */
class CustomNativeAdPlaybackController : AdManager() {
    fun play() = resume()

    fun onAdShown(ad: BlazeGoogleCustomNativeAdModel) = notifyAdViewed(ad)

    fun onAdResumed() = resume()

    fun onAdPaused() = pause()

    /** A click opens the ad's own link; the controller keeps playing. */
    fun onAdClicked() = Unit
}
