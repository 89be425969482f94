/*
 * Reports SDK errors by logging them in the background and, for user-facing errors that ask for
 * it, passing a throwable to the SDK delegate on the main thread. Logging is launched on a shared
 * scope using Dispatchers.Default and a SupervisorJob, so reportInternalError returns at once and
 * one failed logging job does not cancel later ones.
 */
package app.errors

import android.util.Log
import app.logging.BlazeLogger
import app.logging.level.LogLevel
import app.remote.errors.LoggableError
import app.remote.errors.UserFacingError
import app.view.dispatchOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class InternalErrorReporter {

    fun logInternalError(blazeInternalError: BaseSdkError) {
        Log.e("BlazeInternalErrorTAG", "internalError = $blazeInternalError")
        if (blazeInternalError is LoggableError) {
            BlazeLogger.logMessage(blazeInternalError.source(), LogLevel.ERROR) {
                blazeInternalError.toMessage()
            }
        }
    }

    companion object {
        private val instance = InternalErrorReporter()
        private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        private fun BaseSdkError.toMessage(): String {
            return this.toString()
        }

        @JvmStatic
        fun reportInternalError(internalError: BaseSdkError) {
            scope.launch {
                instance.logInternalError(internalError)
            }

            // This runs alongside the launched logging rather than after it, so the delegate may
            // be notified before the error is logged.
            if (internalError is UserFacingError && internalError.shouldDispatchOnMain()) {
                BlazeSDK.dispatchOnMain {
                    BlazeSDK.sdkDelegate?.onErrorThrown(internalError.toThrowable())
                }
            }
        }
    }
}
