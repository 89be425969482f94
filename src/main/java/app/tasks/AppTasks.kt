package app.tasks

import app.inline.records.ViewingRecordCollector
import app.rx.PeriodicTask
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The SDK's app-wide background work: the error scope and the tasks that repeat while in front. */
internal object AppTasks {
    /** Runs the SDK's error-catching work on the main thread; failures go to the global catcher. */
    val errorScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, t -> BlazeSDK.globalThrowableCatcher(t, null) },
    )

    /** The SDK's periodic tasks (ViewingRecordCollector registers and starts them on each resume). */
    val periodicTasks: MutableList<PeriodicTask>
        get() = ViewingRecordCollector.tasks
}
