/*
 * Holds the suspended state of updateMuteState on BlockStateMachine. Resuming records the result,
 * sets the sign bit of stateFlags and calls updateMuteState again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.ui3.PlayerBridge

class ReloadContinuation(
    val owner: BlockStateMachine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var adapter: PlayerBridge? = null
    var input: Any? = null
    var stateFlags = 0

    override fun invokeSuspend(input: Result<Any?>): Any? {
        this.input = input
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.updateMuteState(null, 0, this)
    }
}
