/*
 * An error contract with defaults: not recoverable, not retryable, and dispatched on main.
 */
package app.remote.errors

import com.ixsafen.blazesdk.shared.results.BaseSdkError

/**
 * An SDK error that the host app sees: its text, whether a retry may succeed, and the throwable
 * handed to the SDK delegate's onErrorThrown.
 */
interface UserFacingError {
    var message: String
    val recoverable: Boolean get() = false
    val isRetryable: Boolean get() = false

    fun shouldDispatchOnMain(): Boolean = true

    /**
     * The cause is taken only when the error is a BaseSdkError; otherwise it is null.
     */
    fun toThrowable(): Throwable = RuntimeException(message, (this as? BaseSdkError)?.cause)
}
