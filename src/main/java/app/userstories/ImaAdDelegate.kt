/*
 * Supplies per-request hooks for the Blaze IMA ad integration and is registered by
 * BlazeSdkInitializer after a successful init. It returns no override for the ad tag URL. It adds
 * one query parameter tagging the placement as stories and builds IMA SDK settings from the IMA
 * factory. Errors and events are only logged.
 */
package app.userstories

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdInfo
import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.BlazeIMADelegate
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.lorbebex.android.AspApplication

object ImaAdDelegate : BlazeIMADelegate{
    override suspend fun overrideAdTagUrl(requestData: BlazeIMAAdRequestInformation): String? {
        // Null here means no replacement tag URL is supplied for any request.
        return null
    }

    override suspend fun additionalIMATagQueryParams(requestData: BlazeIMAAdRequestInformation): Map<String, String>? {
        val customParams = mutableMapOf<String, String>()
        // Always a single entry: key cust_params with the whole string pos=stories as its value,
        // whatever the request data.
        customParams["cust_params"] = "pos=stories"
        return customParams
    }

    override fun onIMAAdError(errMsg: String) {
        AspApplication.logError("IMADelegate", "IMA Ad Error: $errMsg")
    }

    override suspend fun customIMASettings(requestData: BlazeIMAAdRequestInformation): ImaSdkSettings? {
        val mImaSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
        // Builds a new settings object on each request, with no fields changed from what the
        // factory creates.
        return mImaSdkFactory.createImaSdkSettings()
    }

    override fun onIMAAdEvent(eventType: BlazeIMAHandlerEventType, adInfo: BlazeImaAdInfo?) {
        AspApplication.logInfo("IMADelegate", "IMA Ad Event: ${eventType.name}, adInfo: $adInfo")
    }

}
