package com.ixsafen.ima

import androidx.annotation.Keep
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.setImaHandler

@Keep
object BlazeIMA {

    /**
     * Enables IMA ads by installing an [ImaHandler] for the given delegate.
     *
     * @param delegate (optional) Provide a delegate to enable customizing the IMA settings, events listening and more.
     */
    @Keep
    @JvmOverloads
    fun enableAds(delegate: BlazeIMADelegate? = null) {
        // Every call builds a new handler around this delegate; a null delegate is accepted and
        // still enables ads.
        val imaAdsHandler = ImaHandler(delegate)
        BlazeSDK.setImaHandler(imaAdsHandler)
    }

    /**
     * You must disable IMA, if you want no ads to be presented throughout the app.
     */
    @Keep
    fun disableAds() {
        BlazeSDK.setImaHandler(null)
    }

}
