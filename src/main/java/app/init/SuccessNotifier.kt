/*
 * Invokes the callback directly with a successful Unit result.
 */
package app.init

import com.ixsafen.blazesdk.shared.results.BlazeResult

internal suspend fun notifySuccess(callback: (BlazeResult<Unit>) -> Unit) {
    callback.invoke(BlazeResult.Success(Unit))
}
