/*
 * Asks the delegate for extra ad tag query parameters; a missing delegate or a null answer gives
 * an empty map.
 */
package ads

import android.util.Log
import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.ImaHandler

internal suspend fun ImaHandler.fetchAdditionalTagParams(
    requestInformation: BlazeIMAAdRequestInformation
): Map<String, String> {
    return try {
        val delegate = this.delegate ?: return mapOf()

        delegate.additionalIMATagQueryParams(requestInformation) ?: mapOf()
    } catch (e: Exception) {
        Log.e("BlazeIMA", "App side exception at additionalIMATagQueryParams", e)
        // Rethrown so that loadAndPrepareAds can report it to the delegate as an ad error.
        throw e
    }
}
