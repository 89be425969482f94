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
 * Launches a coroutine that waits for the given delay and then posts the stored user activity.
 * Failures while posting are passed to the SDK's global throwable catcher.
 */
internal val ScheduleUserActivityPostLambda: suspend (Long) -> Job = { delayMillis ->
    val scope =
        CoroutineScope(
            Dispatchers.IO
                + CoroutineName(UserActivityUploader::class.java.simpleName)
                + CoroutineExceptionHandler { _, throwable ->
                    BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
                },
        )

    scope.launch {
        // Cancelling the returned Job during this wait means nothing is posted. Each call creates
        // a new scope, so scheduled posts stay independent.
        delay(delayMillis)

        try {
            // This uses the default threshold, so the call may return without posting when too few
            // records are stored.
            UserActivityUploader.postUserActivity()
        } catch (error: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(error, null)
        }
    }
}
