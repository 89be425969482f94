package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when a Video needs to be played in an entry point but failed
 */
internal class EntryPointVideoPlayError :
    BaseSdkError(
        code = 1405,
        domain = ErrorDomain.ENTRY_POINT,
        reason = ErrorReason.FAILED_PLAYING_VIDEO,
        description = "Failed to play the video content",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text, distinct from the description above. It is a var.
     */
    override var message: String = "Failed to play video"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
