/*
 * Calls the block until it returns normally, counting failures and waiting between attempts. Once
 * the count passes maxRetries, the last failure propagates.
 */
package retry

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Runs a block again after a failure, a fixed delay apart, up to a number of retries. */
object RetryPolicy {
    /** Runs [block]; after each failure waits [delayMillis] and tries again, [maxRetries] times at most, then rethrows. */
    suspend fun retry(maxRetries: Int, delayMillis: Long, block: suspend () -> Unit) {
        var failures = 0
        while (true) {
            try {
                block()
                return
            } catch (e: CancellationException) {
                // Cancellation is itself an Exception. Without this rethrow, a cancelled coroutine
                // would be retried instead of stopping.
                throw e
            } catch (e: Exception) {
                // With maxRetries 2 the block runs at most three times: the third failure makes
                // failures 3, which exceeds 2. With 0 it runs once.
                if (++failures > maxRetries) throw e
                delay(delayMillis)
            }
        }
    }
}
