package app.lifecycle

import globals.SdkGlobals
import kotlinx.coroutines.CoroutineScope

// Waits for the SDK globals to finish initializing and yields their result.
internal val startupAwaitTask: suspend CoroutineScope.() -> Any? = {
    SdkGlobals.awaitInitialization()
}
