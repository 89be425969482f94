/*
 * Saves the locals of a suspended WidgetRepository.fetchWidgetLayout call, namely the source, its
 * id and name, the layout and the data source type, along with the resumed result and a state
 * label, so that the call can carry on after it suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.widgets.remote

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LayoutContinuation(
    val owner: WidgetRepository,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var source: WidgetRepository? = null
    var sourceId: String? = null
    var sourceName: String? = null
    var layout: BlazeWidgetLayout? = null
    var dataSourceType: BlazeDataSourceType? = null
    var result: Any? = null
    var state: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the owner that this continuation is being resumed.
        this.state = this.state or Int.MIN_VALUE
        // Every argument but the last is null, so only this continuation carries state into the
        // re-entered call.
        return owner.fetchWidgetLayout(null, null, null, null, this)
    }
}
