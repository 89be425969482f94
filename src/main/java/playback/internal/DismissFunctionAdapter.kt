/*
 * Adapts a BlazePlayerSourceDelegate to a two-argument function, so invoking it forwards the
 * player type and source id to the delegate's onPlayerDidDismiss.
 */
package playback.internal

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class DismissFunctionAdapter(
    private val delegate: BlazePlayerSourceDelegate
) : (BlazePlayerType, String?) -> Unit {
    override fun invoke(type: BlazePlayerType, sourceId: String?) =
        delegate.onPlayerDidDismiss(type, sourceId)
}
