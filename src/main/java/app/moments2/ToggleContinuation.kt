/*
 * Holds the suspended state of setProgressBarVisible on BlockStateMachine. Resuming saves the
 * result, marks stateFlags with its sign bit and calls setProgressBarVisible again with this
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ToggleContinuation(
    val owner: BlockStateMachine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var input: Any? = null
    var wasPlaying = false
    var stateFlags = 0

    override fun invokeSuspend(input: Result<Any?>): Any? {
        this.input = input
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.setProgressBarVisible(0, false, this)
    }
}
