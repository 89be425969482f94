/*
 * Reports a failed attempt to set the external user ID, as code 1609 in the USER_MANAGEMENT domain
 * with no underlying cause.
 */
package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when setting external user ID fails.
 */
internal class UserExternalIdError :
    BaseSdkError(
        code = 1609,
        domain = ErrorDomain.USER_MANAGEMENT,
        reason = ErrorReason.FAILED_TO_SET_EXTERNAL_USER_ID,
        description = "Failed to set external user ID due to service error",
        cause = null,
    ),
    UserFacingError {
    /**
     * Declared var, so this shorter text can be reassigned.
     */
    override var message: String = "Failed to set external user ID"

    override val isRetryable: Boolean = true
}
