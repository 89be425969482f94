/*
 * Holds the process-wide SdkInitializer. init stores and runs only the first initializer it
 * receives and logs and ignores any later call. setUserId and clearUserId forward to the stored
 * initializer, or log an error if init has not yet run.
 */
package app.userstories

import com.lorbebex.android.AspApplication

object UserStoriesSdk {
    private const val TAG = "WSLUserStories"

    @Volatile
    private var initializer: SdkInitializer? = null

    @JvmStatic
    @Synchronized
    fun init(sdkInitializer: SdkInitializer) {
        if (initializer != null) {
            AspApplication.logInfo(TAG, "Already initialized. Skipping re-initialization.")
            return
        }

        AspApplication.logInfo(TAG, "Initializing SDK...")
        // The initializer is stored before initialize() runs, so a second init call is skipped
        // even if the first initialization fails.
        initializer = sdkInitializer
        sdkInitializer.initialize()
    }

    @JvmStatic
    fun setUserId(userId: String) {
        // Null-safe call: with no initializer stored, the user id is dropped and only an error is
        // logged.
        initializer?.setUserId(userId) ?: AspApplication.logError(TAG, "Not initialized. Call init() first.")
    }

    @JvmStatic
    fun clearUserId() {
        initializer?.clearUserId() ?: AspApplication.logError(TAG, "Not initialized. Call init() first.")
    }
}
