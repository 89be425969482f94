/*
 * Resumes updatePlayerVisibility on owner. It stores the incoming result in data, sets label's
 * sign bit, and re-enters with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class OuterSuspendContinuation(
    val owner: BlockStateMachine,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
var result: Any? = null
var data: Any? = null
var label: Int = 0

public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
    data = `$result`
    label = label or Integer.MIN_VALUE
    return owner.updatePlayerVisibility(0, null, this)
}

}
