package com.ixsafen.blazesdk.shared.results

import com.ixsafen.blazesdk.logger.InternalErrorLogId
import app.remote.errors.LoggableError
import app.remote.errors.UserFacingError

/**
 * Represents an error that occurs when the SDK initialization timed out.
 *
 * @property code Always 1107
 * @property recoverable Always true
 */
class InitTimeoutError() :
    BaseSdkError(
        code = 1107,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.TIME_OUT,
        debugMessage = "Failed to initialize the SDK"
    ),
    UserFacingError,
    LoggableError {
    /**
     * Shares InternalErrorLogId.INVALID_APP_CONFIG with AppConfigError, so logged timeouts and
     * config failures carry one id.
     */
    override val logId = InternalErrorLogId.INVALID_APP_CONFIG
    override val recoverable = true
    /**
     * Same wording as debugMessage.
     */
    override var message = "Failed to initialize the SDK"
}
