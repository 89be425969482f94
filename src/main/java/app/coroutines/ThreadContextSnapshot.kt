/*
 * Records thread-context elements and their saved states in two parallel fixed-size arrays, so
 * restore can hand each state back to its element through restoreThreadContext.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextSnapshot(
    val context:   CoroutineContext,
    capacity: Int
) {
    private var size: Int = 0
    private val values:   Array<Any?> = arrayOfNulls<Any?>(capacity)
    private val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls<ThreadContextElement<Any?>>(capacity)

    fun push(
        element: ThreadContextElement<Any?>,
        value: Any?
    ) {
        // Both arrays share one index: the slot is size before the increment, which is size - 1
        // after it. Pushing more than capacity entries throws ArrayIndexOutOfBoundsException.
        this.values[size] = value
        this.size++
        this.elements[size - 1] = element
    }

    // Restores every element, last pushed first.
    fun restore(coroutineContext: CoroutineContext) {

        for (i in this.elements.indices.reversed()) {

            val element = this.elements[i]!!
            val savedValue = this.values[i]

            element.restoreThreadContext(
                context = coroutineContext,
                oldState = savedValue
            )
        }

    }
}
