/*
 * Reacts to app lifecycle callbacks by launching jobs on the IO dispatcher. On resume it emits
 * APP_RESUME to lifecycleEvents and waits for the session, then initializes the logger
 * configuration. Next, on the main thread, it starts the error-catching coroutine, replays
 * unhandled entry-point broadcasts and registers the broadcast receiver. Last, it starts the
 * moments, stories and videos jobs. On pause it cancels the resume job, emits APP_PAUSE and undoes
 * that work.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import globals.SdkGlobals
import app.config.model.ConfigurationType
import app.errors.EntryPointRegistry
import app.inline.records.GlobalErrorCatchingCoroutine
import app.tasks.AppTasks
import app.view.dispatchOnIO
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.internal.BroadcastRegistry
import app.datastore.BlazeDataStore

internal object AppLifecycleObserver : DefaultLifecycleObserver {

    /**
     * Built with no replay and no buffer, so emit suspends until current collectors take the
     * event, and a collector that subscribes later never sees it.
     */
    internal val lifecycleEvents = MutableSharedFlow<AppLifecycleEvent>()
    private var createJob: Job? = null
    private var resumeJob: Job? = null

    override fun onCreate(owner: LifecycleOwner) {
        createJob = BlazeSDK.dispatchOnIO {
            BlazeDataStore.waitForPreferences()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        createJob?.cancel()
    }

    override fun onResume(owner: LifecycleOwner) {
        resumeJob = BlazeSDK.dispatchOnIO {
            lifecycleEvents.emit(AppLifecycleEvent.APP_RESUME)

            val initTask = SessionInitializer.primaryJob
            // The session must exist before globals and entry-point jobs start, and cancelling
            // resumeJob in onPause interrupts this wait.
            initTask.awaitSession()

            SdkGlobals.initialize(listOf(ConfigurationType.LOGGER_CONFIGURATIONS))
            withContext(Dispatchers.Main) {
                AppTasks.errorScope.launch {
                    GlobalErrorCatchingCoroutine()(this)
                }
                BlazeSDK.apply {
                    getCurrActivityOrApplicationContext()?.let { context ->
                        BroadcastRegistry.handleUnhandledEvents(
                            "entry_points_broadcast_id",
                            playerEntryPointDelegate,
                            ErrorDomain.ENTRY_POINT,
                            context,
                        )
                    }

                    registerBroadcastReceiver()
                }
            }
            EntryPointRegistry.startMomentsJob()
            EntryPointRegistry.startStoriesJob()
            EntryPointRegistry.startVideosJob()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Cancelling first keeps an unfinished resume from restarting work that the lines below
        // tear down.
        resumeJob?.cancel()
        resumeJob = null

        BlazeSDK.dispatchOnIO {
            lifecycleEvents.emit(AppLifecycleEvent.APP_PAUSE)
        }
        // The list is cleared after cancelling, so the next resume starts with no stale periodic
        // tasks.
        AppTasks.periodicTasks.forEach { it.taskCurrentJob?.cancel() }
        AppTasks.periodicTasks.clear()
        BlazeSDK.unregisterBroadcastReceiver()
        EntryPointRegistry.momentsJob?.cancel()
        EntryPointRegistry.momentsJob = null

        EntryPointRegistry.storiesJob?.cancel()
        EntryPointRegistry.storiesJob = null

        EntryPointRegistry.videosJob?.cancel()
        EntryPointRegistry.videosJob = null
    }
}
