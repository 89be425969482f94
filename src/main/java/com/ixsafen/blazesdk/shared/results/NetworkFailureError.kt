package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when a network failure occurs during SDK initialization.
 *
 * @property code Always 1101
 * @property recoverable Always true
 */
class NetworkFailureError() :
    BaseSdkError(
        code = 1101,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.NETWORK_FAILURE,
        debugMessage = "Failed to establish network connection during SDK initialization"
    ),
    UserFacingError {
    /**
     * Distinct from NoInternetError (1105): this covers a failed connection attempt, not the
     * absence of any connection.
     */
    override val recoverable = true
    override var message = "Network failure during initialization"
}
