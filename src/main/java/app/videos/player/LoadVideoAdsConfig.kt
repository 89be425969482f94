/*
 * Loads the playables for a single video and passes them to setPlayables along with the given ads
 * type and delay. The cache is checked first, and getVideos runs only when the cache returns
 * nothing. A successful response is filtered down to its VideoModel items.
 */
package app.videos.player

import app.remote.errors.RemoteResponseSuccess
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel

internal suspend fun VideosPlayerViewModel.loadVideoAdsConfig(
    videoId: String?,
    sessionId: String,
    adsType: BlazeVideosAdsConfigType,
    delayMs: Int,
) {
    // Without a video id, nothing loads.
    if (videoId == null) return
    // The request asks for just this one video id.
    val ids =
        BlazeDataSourceType.Ids(
            listOf(videoId),
        )
    val cached = videoCache.getCachedVideos(id = videoId)
    // A non-empty cache hit is used directly and skips the network call.
    if (cached.isNotEmpty()) {
        setPlayables(
            cached,
            adsType,
            delayMs,
        )
        return
    }

    val response =
        videoCache.getVideos(
            ids,
            entryId = videoId,
            broadcasterId = playerId,
            bypassCache = false,
            shouldOrderContentByReadStatus = false,
            clientSourceId = null,
            entryContentId = null,
            extraParams = null,
        )
    // A failed response leaves the playables unchanged.
    if (response is RemoteResponseSuccess<*>) {
        // If the value is not a List, it becomes an empty list, so setPlayables still runs, but
        // with no playables.
        setPlayables(
            (response.value as? List<*>).orEmpty().filterIsInstance<VideoModel>(),
            adsType,
            delayMs,
        )
    }
}
