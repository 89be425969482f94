/*
 * Runs session startup as two async steps, one after another, each in its own IO scope tagged with
 * the class name. The caller receives both results in one list. awaitWithTimeout is a separate
 * bounded wait that returns only when secondaryJob completes.
 */
package app.lifecycle

import app.errors.DependenciesTimeoutException
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Orchestrates session startup:
 *   - [StartupAwaitTask]    first startup step
 *   - [UserFetchTask]       fetches user info
 *   - [RefreshTokenTask]    refreshes token when needed
 */
object SessionInitializer {
    /**
     * Process-wide completion signals; DelayTask awaits secondaryJob.
     */
    val primaryJob  = CompletableDeferred<Unit>()
    val secondaryJob  = CompletableDeferred<Unit>()

    /**
     * The startup step finishes before the user fetch begins. The user fetch result goes first in
     * the returned list.
     */
    suspend fun initializeDependencies(prefix: String? = null): List<ModelBase<*>> {
        val tag = SessionInitializer::class.java.simpleName
        val scope  = CoroutineScope(Dispatchers.IO + CoroutineName(tag) + CoroutineExceptionHandler { _, t -> BlazeSDK.globalThrowableCatcher(t, null) })
        val deferred = scope.async(block = startupAwaitTask)
        // await rethrows any failure of the block, so a failing startup step ends initialization
        // before the user fetch.
        val result  = deferred.await()

        val op = CoroutineScope(Dispatchers.IO + CoroutineName(tag) + CoroutineExceptionHandler { _, t -> BlazeSDK.globalThrowableCatcher(t, null) })
        val deferred2 = op.async { UserFetchTask(prefix).run() }
        val result2 = deferred2.await()

        // Only the startup value is wrapped here; a user fetch error gives [error,
        // RemoteResponseSuccess(result)].
        return listOf(result2, RemoteResponseSuccess(result))
    }

    suspend fun awaitWithTimeout() {
        try {
            // After 60 000 ms withTimeout cancels the wait. The timeout is rethrown as
            // DependenciesTimeoutException, so callers get an SDK error rather than a
            // cancellation.
            withTimeout(60_000L) { DelayTask().run() }
        } catch (e: TimeoutCancellationException) {
            throw DependenciesTimeoutException
        }
    }
}
