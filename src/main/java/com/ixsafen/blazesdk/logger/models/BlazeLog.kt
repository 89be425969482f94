/*
 * Describes one remote log entry. The constructor takes its message, level and identifier; the
 * body adds a fixed schema version and a mutable metadata map that callers fill; the companion
 * holds the field names.
 */
package com.ixsafen.blazesdk.logger.models

import app.logging.LogIdentifier
import app.logging.level.LogLevel

/** One remote log: its text, level and identifier, and the device and app metadata sent with it. */
data class BlazeLog(
    val message: String,
    val logLevel: LogLevel,
    val logIdentifier: LogIdentifier,
) {
    /**
     * Fixed at "1" for every log, and outside equals and copy because it is declared in the body.
     */
    val apiSchemeVersion: String = "1"

    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it, and a copy starts with a fresh empty map.
     */
    val metadata: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Names of log fields in snake_case; because they are const, each use is inlined as the
     * literal.
     */
    companion object {
        const val SESSION_ID = "session_id"
        const val ID = "id"
        const val SDK_TYPE = "sdk_type"
        const val SDK_VERSION = "sdk_version"
        const val API_KEY = "api_key"
        const val DEVICE_TYPE = "device_type"
        const val DEVICE_BRAND = "device_brand"
        const val DEVICE_MODEL = "device_model"
        const val OPERATING_SYSTEM = "operating_system"
        const val OPERATING_SYSTEM_VERSION = "operating_system_version"
        const val SCREEN_RESOLUTION = "screen_resolution"
        const val CONNECTION_TYPE = "connection_type"
        const val APP_ID = "app_id"
        const val APP_VERSION = "app_version"
        const val REPORTING_TIMESTAMP = "reporting_timestamp"
        const val LOG_IDENTIFIER = "log_identifier"
    }
}
