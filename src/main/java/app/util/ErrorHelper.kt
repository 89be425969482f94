/*
 * Throws IllegalStateException through Kotlin's error(), with a given or fixed message.
 */
package app.util

import java.util.concurrent.ConcurrentHashMap

object ErrorHelper {
    private val cache = ConcurrentHashMap<Any, Any>()

    fun fail(message: String): Nothing = error(message)
    fun fail(): Nothing = error("should not be called")
}
