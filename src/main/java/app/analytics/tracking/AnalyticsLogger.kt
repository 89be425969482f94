/*
 * Writes each message as a debug-level line through the platform log.
 */
package app.analytics.tracking

import android.util.Log

/** Writes the SDK's messages to the log under the tag "Lytics". */
class AnalyticsLogger {
    fun log(message: String) {
        Log.d("Lytics", message)
    }
}
