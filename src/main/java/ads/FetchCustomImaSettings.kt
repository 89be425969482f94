/*
 * Asks the delegate for custom IMA SDK settings, returning null when no delegate is set;
 * exceptions are logged with their source before being rethrown.
 */
package ads

import android.util.Log
import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.ImaHandler
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings

internal suspend fun ImaHandler.fetchCustomImaSettings(
    requestInformation: BlazeIMAAdRequestInformation
): ImaSdkSettings? {
    return try {
        val delegate = this.delegate ?: return null

        delegate.customIMASettings(requestInformation)
    } catch (e: Exception) {
        Log.e("BlazeIMA", "App side exception at customIMASettings", e)
        throw e
    }
}
