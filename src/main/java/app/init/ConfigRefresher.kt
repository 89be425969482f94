/*
 * Waits for session setup, then processes user activity only when the config enables sync; any
 * throwable goes to the SDK's global catcher.
 */
package app.init

import com.ixsafen.blazesdk.shared.BlazeSDK
import globals.SdkGlobals
import app.lifecycle.SessionInitializer
import app.sync.UserActivitySync

internal suspend fun refreshConfig() {
    try {
        SessionInitializer.awaitWithTimeout()
        val config = SdkGlobals.configHolder?.config
        // A missing holder or config counts as sync disabled.
        val shouldSync = config?.isSyncEnabled ?: false
        if (shouldSync) {
            UserActivitySync.processUserActivity()
        }
    } catch (e: Throwable) {
        BlazeSDK.globalThrowableCatcher.invoke(e, null)
    }
}
