/*
 * Reports an embedding error to the container with a dismiss callback that calls
 * internalDismissPlayer, and with removeFromParent set to false.
 */
package app.inline.embedding

import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer

internal class EmbeddingErrorDismissCoroutine(
    private val container: BlazeBaseInlinePlayerContainer,
) {

    private fun dismissPlayer(container: BlazeBaseInlinePlayerContainer) {
        container.internalDismissPlayer()
    }

    suspend fun run() {
        container.handleEmbeddingError(dismissPlayer = { dismissPlayer(container) }, removeFromParent = false)
    }
}
