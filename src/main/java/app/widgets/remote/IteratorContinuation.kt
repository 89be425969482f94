/*
 * Holds the iterator, resumed value and state label of a suspended WidgetRepository.drainIterator
 * call, and re-enters drainIterator with itself when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.widgets.remote

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class IteratorContinuation(
    val owner: WidgetRepository,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var iterator: Iterator<*>? = null
    var value: Any? = null
    var state: Int = 0

    override fun invokeSuspend(value: Result<Any?>): Any? {
        // The wrapped Result is stored as it is, so the owner must unwrap it.
        this.value = value
        // The sign bit tells the owner that this continuation is being resumed.
        this.state = this.state or Int.MIN_VALUE
        return owner.drainIterator(this)
    }
}
