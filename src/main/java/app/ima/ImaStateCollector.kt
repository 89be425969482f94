/*
 * Watches the ad handler's event stream and closes the presenter activity when the ads end.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Closes the presenter once its ads are done: all completed, skipped, or failed (null).
 */
class ImaStateCollector(
    private val scope: CoroutineScope,
    private val activity: ImaPresenterActivity,
) : FlowCollector<BlazeIMAHandlerEventType?> {
    /**
     * Every other event type is ignored, and each qualifying emission launches its own finish.
     */
    override suspend fun emit(value: BlazeIMAHandlerEventType?) {
        if (value == null || value == BlazeIMAHandlerEventType.ALL_ADS_COMPLETED || value == BlazeIMAHandlerEventType.SKIPPED) {
            // finish runs in a new coroutine of scope, so emit returns without waiting for it.
            scope.launch { activity.finish() }
        }
    }
}
