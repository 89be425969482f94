/*
 * An implementer supplies only logId, and source() reports that same id.
 */
package app.remote.errors

import app.logging.LogIdentifier
import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * An SDK error that is also sent to the remote log under its id.
 */
interface LoggableError {
    val logId: InternalErrorLogId

    fun source(): LogIdentifier = logId
}
