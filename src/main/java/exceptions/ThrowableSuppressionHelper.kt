/*
 * Calls Throwable's suppressed-exception methods through reflection. The methods are looked up
 * once, in a cache built on first use. When a method is not found, adding does nothing and reading
 * returns an empty list.
 */
package exceptions

import qi.b_2
import qi.d_2

import java.lang.reflect.Method

/**
 * Looks up Throwable's suppressed-exception methods by reflection and calls them when available.
 */
abstract class ThrowableSuppressionHelper {

    private object SuppressionMethodCache {

        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.last() == Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    /**
     * Returns a new b_2 typed as d_2, and subclasses may override it.
     */
    open fun createHandler(): d_2 {
        return b_2()
    }

    @Suppress("UNCHECKED_CAST")
    open fun getSuppressed(exception: Throwable): List<Throwable> {
        return SuppressionMethodCache.getSuppressedMethod?.invoke(exception)
            ?.let { it as Array<Throwable> }
            ?.toList() ?: emptyList()
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Adds exception to the suppressed list of cause, and silently does nothing if the method
        // was not found.
        SuppressionMethodCache.addSuppressedMethod?.invoke(cause, exception)
    }
}
