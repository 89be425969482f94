package app.videos.playback

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType

/**
 * Holds the metadata regarding the videos playback itself.
 *
 * @property dataSource The source from which the videos were retrieved.
 * @property shouldOrderContentByReadStatus Returns whether the read videos should be placed at the
 *                                          end of videos list.
 * @property broadcasterId The ID of the broadcaster.
 * @property clientSourceId An optional client-defined source ID.
 * @property entryContentId An optional entry content ID to start from.
 */
internal data class VideosInfo(
    val dataSource: BlazeDataSourceType,
    val shouldOrderContentByReadStatus: Boolean,
    val broadcasterId: String,
    val clientSourceId: String?,
    val entryContentId: String?,
)
