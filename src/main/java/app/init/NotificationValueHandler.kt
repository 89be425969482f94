/*
 * Waits for session setup, then passes the map's WscIasData string, the source id and the callback
 * to BlazeSDK.handleNotificationValue. Without that key, the error from q() is reported and then
 * delivered through callback.sendErrorOnMain.
 */
package app.init

import app.errors.InternalErrorReporter
import app.lifecycle.SessionInitializer
import app.view.sendErrorOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.e0_2
import com.ixsafen.blazesdk.shared.results.q

internal class NotificationValueHandler(
    private val data: Map<String, @JvmSuppressWildcards Any>,
    private val sourceId: String,
    private val callback: (BlazeResult<Unit>) -> Unit,
) {
    suspend fun handle() {
        SessionInitializer.awaitWithTimeout()

        // A missing key yields null, but a non-String value under this key throws
        // ClassCastException here.
        val wscIasData = data["WscIasData"] as String?
        if (wscIasData != null) {
            BlazeSDK.handleNotificationValue(wscIasData, sourceId, callback)
            // Returning here keeps the error path from also reaching the callback.
            return
        }

        // No notification payload: report the error and deliver it to the callback
        val error: e0_2 = q()
        InternalErrorReporter.report(error)
        callback.sendErrorOnMain(error.d())
    }
}
