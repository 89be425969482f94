/*
 * Checks that the calling scope is still active, throwing CancellationException if it is not, and
 * only then asks the container to route placeholder embedding for the record, passing the action
 * and the scope.
 */
package app.inline.embedding

import app.content.mapping.MediaViewingRecord
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer
import kotlinx.coroutines.ensureActive

internal class PlaceholderRoutingCoroutine(
    private val container: BlazeBaseInlinePlayerContainer,
    private val action: () -> Unit,
) {

    suspend operator fun invoke(state: kotlinx.coroutines.CoroutineScope, placeholderState: MediaViewingRecord) {
        state.ensureActive()
        container.routePlaceholderEmbeddingByState(state = placeholderState, action = action, scope = state)
    }
}
