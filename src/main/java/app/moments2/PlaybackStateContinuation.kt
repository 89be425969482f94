/*
 * Holds the suspended state of updatePlaybackProgress on BlockStateMachine. On resume it stores
 * the result, sets the sign bit of stateFlags and calls that method again with itself as
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PlaybackStateContinuation(
    val owner: BlockStateMachine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var cache: BlockStateMachine? = null
    var index = 0
    var startPosition = 0L
    var duration = 0L
    var result: Any? = null
    var stateFlags = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.updatePlaybackProgress(0, 0L, 0L, this)
    }
}
