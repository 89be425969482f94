package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * This class handles situations where the SDK fails to add a placeholder container within the application.
 *
 * @property code The error code, which is `1906`.
 * @property recoverable Indicates if the error is recoverable. This value is always `true`.
 * @property message The message describing the error, initially "Failed to add placeholder container".
 */
class PlaceholderContainerError() :
    BaseSdkError(
        code = 1906,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.FAILED_ADDING_PLACEHOLDER_CONTAINER,
        debugMessage = "Failed to add placeholder container due to service error"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * As a var, this user-facing text may be reassigned after construction; the debugMessage
     * naming the service-error cause stays fixed.
     */
    override var message = "Failed to add placeholder container"
}
