/*
 * The one-slot buffer lets tryEmit return without suspending; with no collector active the signal
 * is lost, since nothing is replayed.
 */
package errors

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Announces that a full-screen player opened, so players embedded in the host's screens stop. */
object PlayerCloseEvents {
    private val closed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val otherPlayersClosed: SharedFlow<Unit> = closed

    fun closeOtherPlayers() {
        closed.tryEmit(Unit)
    }
}
