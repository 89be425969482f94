package app.content.mapping

import android.graphics.Bitmap

/**
 * Bitmap is held by reference, so copy() shares the same Bitmap instance.
 */
data class MediaViewingRecord(
    val lastViewedItemId: String,
    val lastViewedItemIndex: Int,
    val lastViewedItemPlayingPosition: Long,
    val previewImageUrl: String?,
    val lastSnapshotOfLastViewedItemBitmap: Bitmap?,
) {
    /** The id of the item the record was taken on. */
    fun contentId(): String = lastViewedItemId
}
