/*
 * Resumes pauseMoment on owner2. It stores the incoming result, sets the sign bit of flags, and
 * calls pauseMoment with 0 and itself, returning that value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(
    val owner2: BlockStateMachine,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
var owner: BlockStateMachine? = null
var label: Int = 0
var result: Any? = null
var flags: Int = 0

public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
    this.result = `$result`
    flags = flags or Integer.MIN_VALUE
    return owner2.pauseMoment(0, this)
}

}
