/*
 * A fire-and-forget signal: logPlayerOpened emits a Unit that collectors of playerOpened receive.
 */
package app.errors

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Announces each time the moments player is opened (MomentsPlayerActivity.start). */
object MomentsAnalytics {
    /**
     * There is no replay, so an emission with no subscriber is lost; one slot of buffer lets
     * tryEmit succeed without suspending while a collector is busy, and further emissions are
     * dropped until that collector catches up.
     */
    private val opened = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val playerOpened: SharedFlow<Unit> = opened

    fun logPlayerOpened() {
        opened.tryEmit(Unit)
    }
}
