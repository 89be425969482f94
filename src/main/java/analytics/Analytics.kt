/*
 * Passes each logged event's name and parameters to EventDispatcher unchanged.
 */
package analytics

import events.EventDispatcher

/** The game's analytics: each event goes to the host's listeners through EventDispatcher. */
object Analytics {
    fun logEvent(name: String, params: Map<String, String>) {
        EventDispatcher.dispatch(name, params)
    }
}
