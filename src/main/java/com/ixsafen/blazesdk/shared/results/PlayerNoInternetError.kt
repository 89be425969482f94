package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when there is no internet connection and it's required for a player operation.
 */
internal class PlayerNoInternetError :
    BaseSdkError(
        code = 1505,
        domain = ErrorDomain.PLAYER,
        reason = ErrorReason.NO_INTERNET_CONNECTION,
        description = "Player operation requires an internet connection which is not available",
        cause = null,
    ),
    UserFacingError {
    /**
     * Short user-facing text. The longer description stays in BaseSdkError, and this var may be
     * reassigned.
     */
    override var message: String = "No internet connection"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
