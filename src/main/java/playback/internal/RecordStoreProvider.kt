/*
 * Implementers supply the map, and callers read and write it directly.
 */
package playback.internal

import app.content.mapping.MediaViewingRecord

/** Keeps the latest viewing record of each entry, keyed by the entry's id. */
interface RecordStoreProvider {
    val records: MutableMap<String, MediaViewingRecord>
}
