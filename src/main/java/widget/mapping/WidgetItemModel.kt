/*
 * Holds one widget item's display data and derives one of four read states from its read and live
 * flags.
 */
package widget.mapping

import app.models.ThumbnailModel
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamStatus

data class WidgetItemModel(
    val id: String,
    val title: String,
    val thumbnails: List<ThumbnailModel>,
    val isRead: Boolean,
    val isLive: Boolean,
    val duration: Double?,
    val extraInfo: Map<String, String>,
    val streamStatus: BlazeLiveStreamStatus?,
    val eventTime: String?,
    val retrievedLanguages: Map<String, String>?
) {

    /**
     * Unread is checked first, so an unread live item is LIVE_UNREAD and a read item that is not
     * live falls to READ.
     */
    val readStatus: ReadStatus get() = when {
        !isRead && isLive -> ReadStatus.LIVE_UNREAD
        !isRead -> ReadStatus.UNREAD
        isLive -> ReadStatus.LIVE_READ
        else -> ReadStatus.READ
    }

    enum class ReadStatus { READ, UNREAD, LIVE_READ, LIVE_UNREAD }
}
