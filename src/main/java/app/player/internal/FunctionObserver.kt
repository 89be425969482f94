/*
 * Adapts a (T) -> Unit function into a LiveData Observer that forwards each value to it, with its
 * identity taken from the wrapped function.
 */
package app.player.internal

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Any Observer that is also a FunctionAdapter compares equal when it delegates to the same
     * function, so two wrappers of one lambda match.
     */
    override fun equals(other: Any?): Boolean {

        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        return false
    }

    override fun hashCode(): Int {

        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {

        return function
    }
}
