package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when the content container has an issue with the ViewModel Store Owner.
 */
internal class ContainerViewModelStoreOwnerError :
    BaseSdkError(
        code = 1903,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.VIEW_MODEL_STORE_OWNER_NOT_PROVIDED,
        description = "ViewModel store owner was not provided for the content container",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text, worded apart from the description above. It is mutable, so one instance's
     * text can be replaced.
     */
    override var message: String = "ViewModel store owner was not provided for content container"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
