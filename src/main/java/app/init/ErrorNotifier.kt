/*
 * Passes the given error result straight to the caller's callback.
 */
package app.init

import com.ixsafen.blazesdk.shared.results.BlazeResult

internal suspend fun notifyError(callback: (BlazeResult<Unit>) -> Unit, error: BlazeResult.Error) {
    callback.invoke(error)
}
