/*
 * Implementations register with EventDispatcher and are called on the dispatching thread.
 */
package events

/** Receives each named game event with its attributes. */
interface EventListener {
    fun onEvent(name: String, data: Map<*, *>)
}
