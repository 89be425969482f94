package com.ixsafen.blazesdk.shared.results

import com.ixsafen.blazesdk.logger.InternalErrorLogId
import app.remote.errors.LoggableError
import app.remote.errors.UserFacingError

/**
 * Represents an error that occurs when the SDK fails to retrieve the application configuration.
 *
 * @property code The specific error code, which is always `1106`.
 * @property recoverable Indicates whether the error is recoverable; always `true` for this error.
 * @property message A human-readable message describing the error, initially "Failed to fetch app configuration".
 */
class AppConfigError() :
    BaseSdkError(
        code = 1106,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.INVALID_APP_CONFIG,
        debugMessage = "Failed to retrieve application configuration during initialization"
    ),
    UserFacingError,
    LoggableError {
    /**
     * Required by LoggableError; the id matches this error's reason, INVALID_APP_CONFIG.
     */
    override val logId = InternalErrorLogId.INVALID_APP_CONFIG
    override val recoverable = true
    /**
     * A var, so the user-facing text may be replaced; the debugMessage held by the base class is
     * unaffected.
     */
    override var message = "Failed to fetch app configuration"
}
