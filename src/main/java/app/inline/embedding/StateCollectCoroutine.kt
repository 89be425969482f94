/*
 * Binds one MediaViewingRecord to a block, so that collect runs the block with whatever scope it
 * is given.
 */
package app.inline.embedding

import app.content.mapping.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope

internal class StateCollectCoroutine(
    private val block: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
    private val state: MediaViewingRecord,
) {

    suspend fun collect(value: CoroutineScope) {
        block.invoke(value, state)
    }
}
