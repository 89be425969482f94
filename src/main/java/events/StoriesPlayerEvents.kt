/*
 * The one-slot buffer keeps tryEmit from suspending; an open with no collector at that moment goes
 * unseen.
 */
package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Announces each time the stories player is opened (StoriesPlayerActivity.start). */
object StoriesPlayerEvents {
    private val opened = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val playerOpened: SharedFlow<Unit> = opened

    fun reportOpenStoriesPlayer() {
        opened.tryEmit(Unit)
    }
}
