/*
 * Launches one coroutine per MediaViewingRecord in the owner's lifecycleScope on the main
 * dispatcher. The exception handler is added to its context, and the record and the new scope are
 * handed to the stored block.
 */
package app.inline.embedding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.content.mapping.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LifecycleLaunchCoroutine(
    private val owner: LifecycleOwner,
    private val dispatcher: kotlinx.coroutines.CoroutineExceptionHandler,
    private val block: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
) {

    operator fun invoke(value: MediaViewingRecord) {
        owner.lifecycleScope.launch(Dispatchers.Main + dispatcher) {
            StateCollectCoroutine(block = block, state = value).collect(this)
        }
    }
}
