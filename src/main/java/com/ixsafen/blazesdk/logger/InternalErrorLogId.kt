/*
 * Lists the remote-log identifiers for internal SDK errors, each with its id string and a fallback
 * message.
 */
package com.ixsafen.blazesdk.logger

import app.logging.LogIdentifier

/** Remote-log ids of the SDK's internal errors. */
enum class InternalErrorLogId(override val value: String, override val defaultMessage: String) : LogIdentifier {
    INVALID_APP_CONFIG("internal_error_invalid_app_config", "Invalid app configuration"),
    FAILED_FETCHING_CONTENT("internal_error_failed_fetching_content", "Failed fetching content"),
    FAILED_TO_LOAD_VIDEO_ASSET("internal_error_failed_to_load_video_asset", "Failed to load video asset"),
}
