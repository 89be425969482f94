/*
 * Keeps a list of named periodic tasks and runs each one as a loop on a shared IO coroutine scope:
 * run the task's executer, wait its interval, then repeat. prepareTasks registers the user
 * activity post, the analytics flush and the log cleanup. processTasks then launches every task
 * that has no active job, so calling it again starts only the stopped ones. Both methods lock the
 * object, so the list and each task's job change under one lock.
 */
package app.inline.records

import analytics.sync.flushScheduler
import app.rx.PeriodicTask
import blaze.logcleanup.LogCleanupManager
import app.sync.ScheduleUserActivityPostLambda
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The SDK's periodic background work (such as posting the user's viewing activity): each
 * registered task runs, waits its interval, and runs again, until its job is cancelled.
 */
internal object ViewingRecordCollector {
    const val USER_ACTIVITY_TASK = "user_activity_post"
    private const val USER_ACTIVITY_INTERVAL_MS = 60_000L
    const val ANALYTICS_TASK = "analytics_flush"
    private const val ANALYTICS_INTERVAL_MS = 30_000L
    const val LOG_CLEANUP_TASK = "log_cleanup"
    private const val LOG_CLEANUP_INTERVAL_MS = 60_000L

    val tasks: MutableList<PeriodicTask> = mutableListOf()

    /**
     * SupervisorJob keeps one task's failure from cancelling the other tasks. The handler passes
     * uncaught throwables to the SDK's global catcher.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, t -> BlazeSDK.globalThrowableCatcher(t, null) },
    )

    @Synchronized
    fun registerTask(task: PeriodicTask) {
        // Task names are unique: a task whose name is already registered is ignored, so
        // prepareTasks can run more than once.
        if (tasks.none { it.taskName == task.taskName }) tasks.add(task)
    }

    /** Registers the SDK's own periodic tasks. */
    fun prepareTasks() {
        registerTask(PeriodicTask(USER_ACTIVITY_TASK, { ScheduleUserActivityPostLambda(0L).join() }, USER_ACTIVITY_INTERVAL_MS))
        registerTask(PeriodicTask(ANALYTICS_TASK, { flushScheduler(0L).join() }, ANALYTICS_INTERVAL_MS))
        registerTask(PeriodicTask(LOG_CLEANUP_TASK, { LogCleanupManager.cleanupLogs() }, LOG_CLEANUP_INTERVAL_MS))
    }

    /** Starts every registered task that is not running. */
    @Synchronized
    fun processTasks() {
        tasks.filter { it.taskCurrentJob?.isActive != true }.forEach { task ->
            task.taskCurrentJob = scope.launch {
                while (isActive) {
                    // If the executer throws, this loop ends and the handler reports the
                    // throwable. The job is then inactive, so the next processTasks launches the
                    // task again.
                    task.taskExecuter(this)
                    // The delay comes after the run, so a task runs as soon as it starts.
                    delay(task.taskInterval)
                }
            }
        }
    }
}
