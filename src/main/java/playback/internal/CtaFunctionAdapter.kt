/*
 * Adapts a BlazePlayerSourceDelegate to a four-argument function type, so callers holding only a
 * function can trigger a call-to-action; the Boolean result is whatever the delegate's
 * onTriggerCTA returns.
 */
package playback.internal

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class CtaFunctionAdapter(
    private val delegate: BlazePlayerSourceDelegate
) : (BlazePlayerType, String?, BlazeCTAActionType, String) -> Boolean {
    override fun invoke(type: BlazePlayerType, sourceId: String?, cta: BlazeCTAActionType, actionParam: String): Boolean =
        delegate.onTriggerCTA(type, sourceId, cta, actionParam)
}
