package app.lifecycle

/**
 * The shared flow has no replay, so events emitted before run() starts collecting are lost.
 */
internal class LifecycleEventCollector(private val hooks: LifecycleHooks) {

    // Forwards every app lifecycle event to the matching hook; never completes.
    suspend fun run() {
        AppLifecycleObserver.lifecycleEvents.collect { event ->
            when (event) {
                AppLifecycleEvent.APP_RESUME -> hooks.onResume()
                AppLifecycleEvent.APP_PAUSE -> hooks.onPause()
                else -> Unit
            }
        }
    }

}
