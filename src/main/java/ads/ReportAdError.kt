/*
 * Sends the throwable's toString text to the delegate's ad error callback.
 */
package ads

import com.ixsafen.ima.ImaHandler

internal suspend fun ImaHandler.reportAdError(message: Throwable) {
    delegate?.onIMAAdError(message.toString())
}
