package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when a Moment needs to be played in an entry point but failed
 */
internal class EntryPointMomentPlayError :
    BaseSdkError(
        code = 1404,
        domain = ErrorDomain.ENTRY_POINT,
        reason = ErrorReason.FAILED_PLAYING_MOMENT,
        description = "Failed to play the moment content",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text, distinct from the description above. It is a var.
     */
    override var message: String = "Failed to play moment"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
