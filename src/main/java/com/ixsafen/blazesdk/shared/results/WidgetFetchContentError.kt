/*
 * Represents a widget failing to fetch its content, as code 1302 in the WIDGET domain with no
 * underlying cause. It is both user-facing and loggable.
 */
package com.ixsafen.blazesdk.shared.results

import com.ixsafen.blazesdk.logger.InternalErrorLogId
import app.remote.errors.LoggableError
import app.remote.errors.UserFacingError

/**
 * Error that occurs when a widget fails to load its content.
 */
internal class WidgetFetchContentError :
    BaseSdkError(
        code = 1302,
        domain = ErrorDomain.WIDGET,
        reason = ErrorReason.FAILED_FETCHING_CONTENT,
        description = "Failed to fetch content for the widget",
        cause = null,
    ),
    UserFacingError,
    LoggableError {
    /**
     * Declared var, so this text can be reassigned; it starts out the same as description.
     */
    override var message: String = "Failed to fetch content for the widget"

    override val isRetryable: Boolean = true

    /**
     * The log ID has the same name as the reason, FAILED_FETCHING_CONTENT.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_FETCHING_CONTENT
}
