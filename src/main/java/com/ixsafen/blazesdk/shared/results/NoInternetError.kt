package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when there's no internet connection during SDK initialization.
 *
 * @property code Always 1105
 * @property recoverable Always true
 */
class NoInternetError() :
    BaseSdkError(
        code = 1105,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.NO_INTERNET_CONNECTION,
        debugMessage = "SDK Initialization operation requires an internet connection which is not available"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * Unlike NetworkFailureError (1101), code 1105 means no internet connection is available at
     * all.
     */
    override var message = "No internet connection"
}
