/*
 * Models a failed video asset load as code 1508 in the PLAYER domain with no underlying cause. It
 * is both user-facing and loggable, so it carries a log ID beside its message.
 */
package com.ixsafen.blazesdk.shared.results

import com.ixsafen.blazesdk.logger.InternalErrorLogId
import app.remote.errors.LoggableError
import app.remote.errors.UserFacingError

/**
 * Error that occurs when there is an asset video loading failure.
 */
internal class PlayerVideoLoadError :
    BaseSdkError(
        code = 1508,
        domain = ErrorDomain.PLAYER,
        reason = ErrorReason.FAILED_TO_LOAD_VIDEO_ASSET,
        description = "Video asset loading failed due to network or decoding error",
        cause = null,
    ),
    UserFacingError,
    LoggableError {
    override var message: String = "Video loading failed"

    override val isRetryable: Boolean = true

    /**
     * The log ID has the same name as this error's reason, FAILED_TO_LOAD_VIDEO_ASSET.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_TO_LOAD_VIDEO_ASSET
}
