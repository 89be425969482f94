package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when preparing is not supported for the content container's data source type.
 *
 * @property code Always 1905
 * @property recoverable Always true
 */
class IllegalPrepareSourceError() :
    BaseSdkError(
        code = 1905,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.ILLEGAL_PREPARE_ON_DATA_SOURCE_TYPE,
        debugMessage = "Preparing is not supported when using this data source type for content container"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * Same wording as debugMessage; as a var, changing it at runtime leaves the base-class
     * debugMessage as written.
     */
    override var message = "Preparing is not supported when using this data source type for content container"
}
