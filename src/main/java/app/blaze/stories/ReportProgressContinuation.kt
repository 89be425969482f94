@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps reportProgress's locals, including startTime, across a suspension. Resuming re-enters
 * reportProgress with placeholder arguments (0, 0L).
 */
class ReportProgressContinuation(val owner: StoryPlaylistAdapter, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var result: Any? = null
    var startTime: Long = 0
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells the owner's state machine that it is being resumed.
        this.label = this.label or Int.MIN_VALUE
        return owner.reportProgress(0, 0L, this)
    }
}
