package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when the entry point receives an unsupported data source type.
 */
internal class EntryPointInvalidDataSourceError :
    BaseSdkError(
        code = 1401,
        domain = ErrorDomain.ENTRY_POINT,
        reason = ErrorReason.INVALID_DATA_SOURCE_TYPE_PROVIDED,
        description = "The specified data source type is invalid for entry point",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text. It leaves out that the entry point is the consumer.
     */
    override var message: String = "Invalid data source type"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
