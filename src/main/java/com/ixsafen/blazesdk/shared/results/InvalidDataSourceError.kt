package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error returned when the data source type provided for the content container is invalid.
 *
 * @property code Always 1901
 * @property recoverable Always true
 */
class InvalidDataSourceError() :
    BaseSdkError(
        code = 1901,
        domain = ErrorDomain.CONTAINER,
        reason = ErrorReason.INVALID_DATA_SOURCE_TYPE_PROVIDED,
        debugMessage = "The provided data source type for the content container is invalid"
    ),
    UserFacingError {
    /**
     * Unlike IllegalPrepareSourceError (1905), here the data source type itself is invalid, not
     * just unsupported for preparing.
     */
    override val recoverable = true
    override var message = "Invalid data source type for content container"
}
