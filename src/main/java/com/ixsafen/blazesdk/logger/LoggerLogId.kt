/*
 * Lists the remote-log identifiers for failures of the log upload itself, each with its id string
 * and a fallback message.
 */
package com.ixsafen.blazesdk.logger

import app.logging.LogIdentifier

/** Remote-log ids of the log upload itself. */
enum class LoggerLogId(override val value: String, override val defaultMessage: String) : LogIdentifier {
    BULK_REMOTE_ERROR("logger_bulk_remote_error", "Logs upload failed"),
    UNPROCESSABLE_ENTITY("logger_unprocessable_entity", "Logs rejected"),
    LOCAL_STORAGE_DELETION_ERROR("logger_local_storage_deletion_error", "Sent logs could not be deleted"),
}
