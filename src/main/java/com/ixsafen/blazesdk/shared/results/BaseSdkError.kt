/*
 * Holds an SDK error's code, domain, reason, texts and cause. Two alias properties read and write
 * that same cause, and build copies the fields into a BlazeResult.Error for host callbacks.
 */
package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * An error inside the SDK: its code, domain and reason, a debug text, and what caused it.
 * The subclasses fix the code, domain and reason; [build] turns it into the result that the host
 * app's callbacks get.
 */
open class BaseSdkError(
    val code: Int = 0,
    val domain: ErrorDomain = ErrorDomain.GENERAL,
    val reason: ErrorReason = ErrorReason.UNKNOWN,
    val debugMessage: String? = null,
    val description: String? = debugMessage,
    var cause: Throwable? = null,
) {
    /** The same value as [cause], under the name some callers set. */
    var throwable: Throwable?
        get() = cause
        set(value) {
            // Writes cause, so throwable, underlyingError and cause always read the same value.
            cause = value
        }

    /** The same value as [cause], under the name the load failures set. */
    var underlyingError: Throwable?
        get() = cause
        set(value) {
            cause = value
        }

    var metadata: Map<String, Any?>? = null

    /** The text for the host app: the user-facing message where there is one, else the description. */
    val errorMessage: String
        get() = (this as? UserFacingError)?.message ?: description ?: reason.name

    /**
     * metadata and debugMessage are not carried into the result. message takes errorMessage; for
     * example, GenericSdkError gives "Something went wrong" through its description default.
     */
    fun build(): BlazeResult.Error = BlazeResult.Error(
        message = errorMessage,
        code = code,
        domain = domain,
        reason = reason,
        cause = cause,
    )

    fun toBlazeResult(): BlazeResult.Error = build()

    override fun toString(): String =
        "${javaClass.simpleName}(code=$code, domain=$domain, reason=$reason, " +
            "description=$description, cause=$cause, metadata=$metadata)"
}
