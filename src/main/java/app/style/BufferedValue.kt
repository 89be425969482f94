/*
 * Pairs a current value with a shared flow built from the constructor's buffering settings.
 */
package app.style

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class BufferedValue<T>(
    value: T,
    replay: Int = 0,
    extraBufferCapacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) {
    val buffer = MutableSharedFlow<T>(replay, extraBufferCapacity, onBufferOverflow)

    /**
     * The value is volatile so that writes become visible across threads.
     */
    @Volatile
    var value: T = value
}
