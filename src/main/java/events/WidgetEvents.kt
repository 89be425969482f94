/*
 * Emits without suspending through a one-slot buffer; a widget that is not collecting at that
 * moment misses the signal, since nothing is replayed.
 */
package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells the widgets that a player opened over them; a widget collects [widgetResurfaced] to reload
 * its items when it shows again.
 */
object WidgetEvents {
    private val resurfaced = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val widgetResurfaced: SharedFlow<Unit> = resurfaced

    fun reportWidgetResurfaced() {
        resurfaced.tryEmit(Unit)
    }
}
