/*
 * Each call creates a new IO coroutine scope named after AnalyticsSyncConfig and launches one job
 * in it. The job runs one sync pass and then waits for the delay. Uncaught errors go to the
 * exception handler, which logs them instead of rethrowing.
 */
package analytics.sync

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * flushScheduler runs one analytics sync, then waits [delay] milliseconds
 */
internal fun flushScheduler(
    delay: Long,
) = CoroutineScope(Dispatchers.IO + CoroutineName(AnalyticsSyncConfig::class.java.simpleName) + CoroutineExceptionHandler { _, t ->
    Log.e("AnalyticsManager", "sendTrackingEventsFromLocalDB -> error -> ${t.message}")
}).launch {
    // The job ends only after the sync and the delay; nothing here repeats the pass.
    AnalyticsSyncConfig.runSync(coroutineScope = this)
    delay(delay)
}
