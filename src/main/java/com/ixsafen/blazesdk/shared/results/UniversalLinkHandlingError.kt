package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when a universal link fails to be handled.
 */
internal class UniversalLinkHandlingError :
    BaseSdkError(
        code = 1702,
        domain = ErrorDomain.UNIVERSAL_LINK,
        reason = ErrorReason.FAILED_HANDLING_UNIVERSAL_LINK,
        description = "Failed to handle the universal link due to service error",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text. The description adds that a service error caused it.
     */
    override var message: String = "Failed to handle universal link"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
