package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when attempting to initialize an already initialized SDK.
 *
 * @property code Always 1102
 * @property recoverable Always true
 */
class AlreadyInitializedError() :
    BaseSdkError(
        code = 1102,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.SDK_ALREADY_INITIALIZED,
        debugMessage = "Attempted to initialize SDK when it's already been initialized"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * A var, so callers may replace this user-facing text; the debugMessage passed to the base
     * class stays fixed.
     */
    override var message = "SDK already initialized"
}
