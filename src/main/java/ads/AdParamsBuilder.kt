/*
 * Assembles the key-value parameters for an ad request. buildAdParams starts with a mute flag and
 * three fixed parameters, adds device details from getDeviceInfo when an ad provider is given,
 * then folds the caller's own parameters into a single cust_params entry. getDeviceInfo reads the
 * package name, app label and advertising ID, and falls back to empty strings when they are
 * unavailable.
 */
package ads

import android.content.Context
import android.net.Uri
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdParamsBuilder {

    suspend fun getDeviceInfo(context: Context?): Map<String, String> {
        val packageName = context?.packageName.orEmpty()
        // If the label lookup throws, the app name becomes an empty string instead of failing the
        // request.
        val appName = context?.let {
            try {
                it.packageManager.getApplicationLabel(
                    it.packageManager.getApplicationInfo(it.packageName, 0),
                ).toString()
            } catch (e: Exception) {
                null
            }
        }.orEmpty()

        val adId = context?.let {
            // The advertising ID lookup blocks, so it runs on the IO dispatcher. A null context or
            // a null ID gives an empty string.
            withContext(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(it) }.id
        }.orEmpty()

        return mapOf(
            AdRequestParams.packageNameKey to packageName,
            AdRequestParams.appNameKey to appName,
            AdRequestParams.advertisingIdKey to adId,
        )
    }

    suspend fun buildAdParams(
        customParams: Map<String, String>,
        isMuted: Boolean,
        blazeAdsCallInfo: BlazeAdProvider?,
        adContext: Context?,
    ): MutableMap<String, String> {
        val params = mutableMapOf(
            AdRequestParams.vpMute.key to if (isMuted) "1" else "0",
            AdRequestParams.firstStaticParam.key to AdRequestParams.firstStaticParam.value,
            AdRequestParams.secondStaticParam.key to AdRequestParams.secondStaticParam.value,
            AdRequestParams.thirdStaticParam.key to AdRequestParams.thirdStaticParam.value,
        )

        // Device keys are added only when blazeAdsCallInfo is non-null; the provider's own fields
        // are not read.
        blazeAdsCallInfo?.let {
            params.putAll(getDeviceInfo(adContext))
        }

        if (customParams.isNotEmpty()) {
            // Values are URI-encoded but keys are not. For example, {a: "x y", b: "1"} gives
            // "a=x%20y&b=1".
            params["cust_params"] = customParams.entries.joinToString("&") { (k, v) ->
                "$k=${Uri.encode(v)}"
            }
        }
        return params
    }
}
