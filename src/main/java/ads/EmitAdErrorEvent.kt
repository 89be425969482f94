/*
 * Emits the message of an IMA ad error through the handler's _adErrorEvent.
 */
package ads

import com.ixsafen.ima.ImaHandler
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

internal suspend fun ImaHandler.emitAdErrorEvent(it: AdErrorEvent) {
    _adErrorEvent.emit(it.error.message)
}
