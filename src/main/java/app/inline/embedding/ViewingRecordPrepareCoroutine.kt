/*
 * Prepares a list of viewing records through the container and supplies a renderer that launches
 * the block in the owner's lifecycle scope. Cancellation ends the call quietly, and any other
 * Exception goes to the container's failure handler.
 */
package app.inline.embedding

import androidx.lifecycle.LifecycleOwner
import app.content.mapping.MediaViewingRecord
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class ViewingRecordPrepareCoroutine(
    private val container: BlazeBaseInlinePlayerContainer,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val action: () -> Unit,
    private val listener: Function1<*, *>?,
    private val owner: LifecycleOwner,
    private val dispatcher: kotlinx.coroutines.CoroutineExceptionHandler,
    private val block: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
) {

    suspend operator fun invoke(records: List<MediaViewingRecord>) {
        try {
            // firstFlag is passed as showPlaceholder and secondFlag as hasCachedUrl, and a new
            // renderer is built on each call.
            container.prepareViewingRecordWithFailureHandling(
                records = records,
                showPlaceholder = firstFlag,
                hasCachedUrl = secondFlag,
                action = action,
                listener = listener,
                renderer = LifecycleLaunchCoroutine(owner = owner, dispatcher = dispatcher, block = block),
            )
        } catch (e: Exception) {
            // A cancelled caller returns without calling the failure handler, so cancellation is
            // not reported as a viewing-record failure.
            if (e is CancellationException) return
            container.handleViewingRecordFailure(listener = listener, action = action, showPlaceholder = firstFlag)
        }
    }
}
