package app.sync

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launches a coroutine that waits for the given delay and then processes the user activity.
 * Failures while processing are passed to the SDK's global throwable catcher.
 */
internal val PostActivityScheduleLambda: suspend (Long) -> Job = { delayMillis ->
    val scope =
        CoroutineScope(
            Dispatchers.IO
                + CoroutineName(UserActivitySync::class.java.simpleName)
                + CoroutineExceptionHandler { _, throwable ->
                    BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
                },
        )

    scope.launch {
        // Cancelling the returned Job during this wait skips processing entirely. Each call builds
        // its own scope, so separate jobs never cancel each other.
        delay(delayMillis)

        // Processing errors are reported here and the coroutine ends normally; the scope handler
        // only sees failures outside this block.
        try {
            UserActivitySync.processUserActivity()
        } catch (error: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(error, null)
        }
    }
}
