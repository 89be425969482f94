/*
 * Lists the remote-log identifiers for analytics uploads; each one pairs the id string sent with
 * the log with a fallback message.
 */
package com.ixsafen.blazesdk.logger

import app.logging.LogIdentifier

/** Remote-log ids of the analytics upload. */
enum class AnalyticsLogId(override val value: String, override val defaultMessage: String) : LogIdentifier {
    /**
     * Track and do-not-track events each have the same three failures: the upload failed, the
     * backend rejected the batch as unprocessable, or the sent events could not be removed from
     * local storage.
     */
    TRACK_BULK_REMOTE_ERROR("analytics_track_bulk_remote_error", "Track events upload failed"),
    TRACK_UNPROCESSABLE_ENTITY("analytics_track_unprocessable_entity", "Track events rejected"),
    TRACK_LOCAL_STORAGE_DELETION_ERROR("analytics_track_local_storage_deletion_error", "Sent track events could not be deleted"),
    DO_NOT_TRACK_BULK_REMOTE_ERROR("analytics_do_not_track_bulk_remote_error", "Do-not-track events upload failed"),
    DO_NOT_TRACK_UNPROCESSABLE_ENTITY("analytics_do_not_track_unprocessable_entity", "Do-not-track events rejected"),
    DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR("analytics_do_not_track_local_storage_deletion_error", "Sent do-not-track events could not be deleted"),
}
