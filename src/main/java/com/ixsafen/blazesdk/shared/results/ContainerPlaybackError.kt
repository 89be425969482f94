package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when the content container was not able to be played due to a service error.
 *
 * @property code Always 1900
 * @property recoverable Always true
 */
class ContainerPlaybackError() :
    BaseSdkError(
        code = 1900,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.FAILED_PLAYING_CONTENT_CONTAINER,
        debugMessage = "Failed to play the content container due to service error"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * A var, so callers may swap this user-facing text; debugMessage in the base class keeps the
     * service-error detail.
     */
    override var message = "Failed to play content container"
}
