/*
 * Runs a DelayedEntryFetch for one entry through RetryPolicy.retry, with maxRetries 3 and a
 * one-minute retry delay. The scope argument is not used.
 */
package videos

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit
import retry.RetryPolicy

class RefreshScheduler(private val delayMillis: Long, private val entryId: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RetryPolicy.retry(
            maxRetries = 3,
            delayMillis = TimeUnit.MINUTES.toMillis(1),
            block = DelayedEntryFetch(delayMillis = delayMillis, entryId = entryId)
        )
    }
}
