/*
 * Calls onReset on each listener in registration order on the caller's thread; a duplicate
 * registration is called again.
 */
package events

import java.util.concurrent.CopyOnWriteArrayList

/** Tells every registered listener that the game's user data was cleared. */
object ResetDispatcher {
    private val listeners = CopyOnWriteArrayList<ResetListener>()

    fun register(listener: ResetListener) {
        listeners.add(listener)
    }

    fun reset() {
        listeners.forEach { it.onReset() }
    }
}
