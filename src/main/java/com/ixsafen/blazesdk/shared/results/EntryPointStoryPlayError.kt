package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Error that occurs when a Story needs to be played in an entry point but failed
 */
internal class EntryPointStoryPlayError :
    BaseSdkError(
        code = 1403,
        domain = ErrorDomain.ENTRY_POINT,
        reason = ErrorReason.FAILED_PLAYING_STORY,
        description = "Failed to play the story content",
        cause = null,
    ),
    UserFacingError {
    /**
     * User-facing text, distinct from the description above. It is a var.
     */
    override var message: String = "Failed to play story"

    /**
     * Always reported as retryable.
     */
    override val isRetryable: Boolean = true
}
