/*
 * Suspends until the trigger channel delivers any element, then clears the busy flag and asks the
 * binding to load the source for its key.
 */
package playback.internal

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.Channel

internal class LoadSourceCoroutine(
    private val trigger: Channel<*>,
    private val busy: AtomicBoolean,
    private val loader: CarouselBaseBinding,
    private val key: String,
    private val callback: (String) -> Unit
) {
    // Waits for the next trigger, then loads again
    suspend fun run(): Any? {
        trigger.receive()
        // Cleared only once a trigger has arrived, so the flag stays set for the whole wait.
        busy.set(false)
        return loader.loadSource(key, callback)
    }
}
