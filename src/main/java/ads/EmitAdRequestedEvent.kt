/*
 * Announces an ad request with no ad attached, both on the handler's _adEvent and to the delegate
 * if one is set.
 */
package ads

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdEvent
import com.ixsafen.ima.ImaHandler

internal suspend fun ImaHandler.emitAdRequestedEvent() {
    val adEvent = BlazeImaAdEvent(null, BlazeIMAHandlerEventType.AD_REQUESTED)
    _adEvent.emit(adEvent)
    delegate?.onIMAAdEvent(adEvent.type, null)
}
