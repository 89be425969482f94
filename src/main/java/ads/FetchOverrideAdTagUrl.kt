/*
 * Asks the delegate for an override ad tag URL, returning null without a delegate and logging,
 * then rethrowing, any delegate exception.
 */
package ads

import android.util.Log
import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.ImaHandler

internal suspend fun ImaHandler.fetchOverrideAdTagUrl(
    requestInformation: BlazeIMAAdRequestInformation
): String? {
    return try {
        val delegate = this.delegate ?: return null

        delegate.overrideAdTagUrl(requestInformation)
    } catch (e: Exception) {
        Log.e("BlazeIMA", "App side exception at overrideAdTagUrl", e)
        throw e
    }
}
