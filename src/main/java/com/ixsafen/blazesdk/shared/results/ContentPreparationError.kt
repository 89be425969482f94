package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when the SDK fails to prepare the content for the container.
 *
 * @property code Always 1904
 * @property recoverable Always true
 */
class ContentPreparationError() :
    BaseSdkError(
        code = 1904,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.CONTENT_PREPARATION_FAILED,
        debugMessage = "Content preparation failed for the content container"
    ),
    UserFacingError {
    /**
     * Unlike IllegalPrepareSourceError (1905), code 1904 covers preparation that ran and failed
     * for the container.
     */
    override val recoverable = true
    override var message = "Content preparation failed for content container"
}
