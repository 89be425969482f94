/*
 * Forwards an ad event to the handler's _adEvent, suspending until its emit call returns.
 */
package ads

import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdEvent
import com.ixsafen.ima.ImaHandler

internal suspend fun emitAdEvent(imaHandler: ImaHandler, adEvent: BlazeImaAdEvent) {
    imaHandler._adEvent.emit(adEvent)
}
