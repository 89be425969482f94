/*
 * Describes tab setups where two tabs share a container ID, as code 2200 in the CONTAINER_TABS
 * domain with no underlying cause.
 */
package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when container tabs have duplicate container IDs.
 */
internal class ContainerTabsDuplicateIdError :
    BaseSdkError(
        code = 2200,
        domain = ErrorDomain.CONTAINER_TABS,
        reason = ErrorReason.DUPLICATE_CONTAINER_ID,
        description = "Container tabs have duplicate container IDs which is not allowed",
        cause = null,
    ),
    UserFacingError {
    /**
     * Declared var, so this text can be reassigned after construction; it starts out identical to
     * description.
     */
    override var message: String = "Container tabs have duplicate container IDs which is not allowed"

    override val isRetryable: Boolean = true
}
