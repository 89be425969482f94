package com.ixsafen.ima

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdInfo
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings

/**
 * Every member has a default body, so implementers override only what they need.
 */
@Keep
interface BlazeIMADelegate {
    /**
     * In order to customize the ad tag URL based on the request data, implement this method and return the URL.
     * @return: The override ad tag URL
     */
    suspend fun overrideAdTagUrl(requestData: BlazeIMAAdRequestInformation): String? {
        // Null means no override.
        return null
    }

    /**
     * In order to customize the IMA settings based on the request data, implement this method and return the IMA settings.
     */
    suspend fun customIMASettings(requestData: BlazeIMAAdRequestInformation): ImaSdkSettings? {
        return null
    }

    /**
     * In order to send additional info inside the IMA ad tag query parameters based on the request data, implement this method and return the desired query parameters map.
     */
    suspend fun additionalIMATagQueryParams(requestData: BlazeIMAAdRequestInformation): Map<String, String>? {
        // Unlike the other defaults this returns an empty map, not null; the type still allows
        // null, so callers handle both.
        return emptyMap()
    }

    /**
     * IMA ad events.
     */
    fun onIMAAdEvent(eventType: BlazeIMAHandlerEventType, adInfo: BlazeImaAdInfo?) {
    }

    /**
     * IMA ad error.
     */
    fun onIMAAdError(errMsg: String) {
    }
}
