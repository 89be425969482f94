/*
 * A process-wide concurrent map from source id to viewing record; it rejects null keys and values.
 */
package app.records

import app.content.mapping.MediaViewingRecord
import playback.internal.RecordStoreProvider
import java.util.concurrent.ConcurrentHashMap

/** The moments players' viewing records, one per source, kept for the session. */
object MomentsRecordStore : RecordStoreProvider {
    override val records: MutableMap<String, MediaViewingRecord> = ConcurrentHashMap()

    fun clearSource(sourceId: String) {
        // Unknown ids are ignored.
        records.remove(sourceId)
    }
}
