package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when the content container has an issue with the Lifecycle Owner.
 */
internal class ContainerLifecycleOwnerError :
    BaseSdkError(
        code = 1902,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.LIFECYCLE_OWNER_NOT_PROVIDED,
        description = "Lifecycle owner was not provided for the content container",
        cause = null,
    ),
    UserFacingError {
    /**
     * Text exposed through UserFacingError. It is a var, so it can be changed per instance apart
     * from the description.
     */
    override var message: String = "Lifecycle owner was not provided for content container"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
