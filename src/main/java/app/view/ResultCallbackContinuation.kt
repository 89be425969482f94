/*
 * Suspend function object that passes one fixed BlazeResult to a callback when invoked.
 */
package app.view

import com.ixsafen.blazesdk.shared.results.BlazeResult

class ResultCallbackContinuation(
    private val callback: (BlazeResult<*>) -> Unit,
    private val result: BlazeResult<*>
) : suspend () -> Unit {
    override suspend fun invoke() {
        callback(result)
    }
}
