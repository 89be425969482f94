package app.ads

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.shared.BlazeSDK

import java.util.Collections

object AdCache {
    // Keyed by the hash code of the ad request data.
    @JvmField
    val cache: MutableMap<Any, Any> = Collections.synchronizedMap(mutableMapOf<Any, Any>())

    /**
     * Asynchronously fetches an ad for the given [blazeAdRequestData].
     *
     * @param blazeAdRequestData The data to use for the ad request.
     * @return The fetched ad model, or null if the ad cannot be fetched.
     */
    suspend fun fetchAd(blazeAdRequestData: BlazeAdRequestData): BlazeGoogleCustomNativeAdModel? {
        val cachedAdModel = try {
            // Removing the entry hands each cached ad out only once. If the stored value is not
            // this ad model, the cast fails and the handler is asked instead.
            cache.remove(blazeAdRequestData.hashCode()) as BlazeGoogleCustomNativeAdModel?
        } catch (e: Throwable) {
            null
        }
        if (cachedAdModel != null) return cachedAdModel

        val handler = BlazeSDK.googleCustomNativeAdsHandler ?: return null
        return try {
            handler.provideAd(blazeAdRequestData)
        } catch (ex: Throwable) {
            // Handler failures are reported to the global catcher and treated as "no ad" rather
            // than rethrown to the caller.
            BlazeSDK.globalThrowableCatcher.invoke(ex, null)
            null
        }
    }
}
