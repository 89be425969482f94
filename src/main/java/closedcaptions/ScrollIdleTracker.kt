/*
 * Checks once whether the list is scrolling. If it is, the shared flag is set to true at once;
 * otherwise the tracker waits one second and then clears the flag. If the coroutine is cancelled
 * during the wait, the flag is left unchanged.
 */
package closedcaptions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun ScrollIdleTracker(listState: LazyListState, isScrollInProgressState: MutableState<Boolean>) {
    // Track scrolling state
    if (listState.isScrollInProgress) {
        isScrollInProgressState.value = true
    } else {
        delay(1.seconds)
        isScrollInProgressState.value = false
    }
}
