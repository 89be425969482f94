package com.ixsafen.blazesdk.shared.results

/** An error the SDK reports to the host app and its logs. */
typealias BlazeSdkError = BaseSdkError

/** A player's preview image could not be loaded. */
class ImageLoadError :
    BaseSdkError(
        domain = ErrorDomain.PLAYER,
        reason = ErrorReason.FAILED_PLAYING_MOMENT,
        description = "Failed to load the preview image",
    )
