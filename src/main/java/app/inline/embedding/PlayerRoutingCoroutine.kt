/*
 * Handles the player path: once the scope is confirmed active, the container routes player
 * embedding for the record using the lifecycle owner and the optional ViewModelStoreOwner.
 */
package app.inline.embedding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import app.content.mapping.MediaViewingRecord
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer
import kotlinx.coroutines.ensureActive

internal class PlayerRoutingCoroutine(
    private val container: BlazeBaseInlinePlayerContainer,
    private val owner: LifecycleOwner,
    private val viewModelStoreOwner: ViewModelStoreOwner?,
) {

    suspend operator fun invoke(state: kotlinx.coroutines.CoroutineScope, playerState: MediaViewingRecord) {
        // ensureActive throws once the scope is cancelled, so a cancelled launch never reaches the
        // container.
        state.ensureActive()
        container.routePlayerEmbeddingByState(state = playerState, owner = owner, viewModelStoreOwner = viewModelStoreOwner)
    }
}
