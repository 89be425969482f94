package app.inline.embedding

import playback.internal.RecordStoreProvider

/**
 * Represents a viewing record entry for a specific item with an associated viewing record store.
 *
 * @property entryId The unique identifier of the item.
 * @property viewingRecordStore The provider responsible for storing viewing records for this item.
 */
internal class ViewingRecordEntry(
    val entryId: String,
    val viewingRecordStore: RecordStoreProvider
)
