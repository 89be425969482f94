package com.ixsafen.blazesdk.shared.results

/**
 * Error that occurs when a video's like could not be stored.
 */
internal class VideoLikeError :
    BaseSdkError(
        domain = ErrorDomain.PLAYER,
        reason = ErrorReason.NETWORK_FAILURE,
        description = "Failed to update the video's like",
        cause = null,
    )
