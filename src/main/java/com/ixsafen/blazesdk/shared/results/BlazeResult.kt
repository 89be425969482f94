/*
 * Models a host callback result as either Success with a value or Error with optional message,
 * code, domain, reason and cause.
 */
package com.ixsafen.blazesdk.shared.results

/**
 * The outcome handed to the host app's callbacks: a value, or an error with its code, domain and
 * reason.
 */
sealed class BlazeResult<out T> {
    data class Success<out T>(val value: T) : BlazeResult<T>()

    /**
     * Extends BlazeResult<Nothing>, so with the out variance a single Error fits any
     * BlazeResult<T>.
     */
    data class Error(
        val message: String? = null,
        val code: Int? = null,
        val domain: ErrorDomain? = null,
        val reason: ErrorReason? = null,
        val cause: Throwable? = null,
    ) : BlazeResult<Nothing>()
}
