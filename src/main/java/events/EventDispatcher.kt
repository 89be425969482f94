/*
 * A copy-on-write list lets listeners register during a dispatch; a listener registered twice is
 * called twice.
 */
package events

import java.util.concurrent.CopyOnWriteArrayList

/** Hands each game event to every registered listener, in the order they registered. */
object EventDispatcher {
    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun register(listener: EventListener) {
        listeners.add(listener)
    }

    fun dispatch(name: String, data: Map<*, *>) {
        listeners.forEach { it.onEvent(name, data) }
    }
}
