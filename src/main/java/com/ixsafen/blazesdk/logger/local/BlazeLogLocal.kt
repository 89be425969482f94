package com.ixsafen.blazesdk.logger.local

import app.logging.level.LogLevel
import java.util.UUID

/** A remote log kept on the device until it is uploaded or cleaned up. */
data class BlazeLogLocal(
    val id: String = UUID.randomUUID().toString(),
    val schemaVersion: String? = null,
    val event: String,
    val eventLevel: LogLevel,
    val reportingTimestamp: String? = null,
    val isImmediate: Boolean = false,
    val synced: Boolean = false,
)
