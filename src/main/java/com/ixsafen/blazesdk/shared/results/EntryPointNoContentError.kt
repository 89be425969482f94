package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when the entry point does not have an item to display for the given data source.
 */
internal class EntryPointNoContentError :
    BaseSdkError(
        code = 1400,
        domain = ErrorDomain.ENTRY_POINT,
        reason = ErrorReason.NO_AVAILABLE_CONTENT_FOR_DATA_SOURCE,
        description = "Entry point found no results for the specified data source type",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text, distinct from the description above. It is mutable per instance.
     */
    override var message: String = "No results for the specified data source"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
