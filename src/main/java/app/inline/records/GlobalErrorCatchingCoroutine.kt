/*
 * Runs the record pipeline in order: it waits for session initialization with a timeout, prepares
 * the collector's tasks, then processes them. Any Throwable goes to the SDK's global catcher.
 */
package app.inline.records

import com.ixsafen.blazesdk.shared.BlazeSDK
import app.lifecycle.SessionInitializer

internal class GlobalErrorCatchingCoroutine {

    suspend operator fun invoke(value: kotlinx.coroutines.CoroutineScope) {
        try {
            SessionInitializer.awaitWithTimeout()
            ViewingRecordCollector.prepareTasks()
            ViewingRecordCollector.processTasks()
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
        }
    }
}
