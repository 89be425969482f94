/*
 * Loads the cached playables for sourceId and passes them to setPlayables. When broadcasterId is
 * set, currentIndex first points at its entry, or -1 if the list has no such entry.
 */
package app.videos.player

import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType

internal fun VideosPlayerViewModel.selectCurrentVideoIndex(
    adsType: BlazeVideosAdsConfigType,
    delayMs: Int,
) {
    val playablesList = videoCache.getCachedVideos(sourceId).toMutableList()
    broadcasterId?.let { broadcastId ->
        currentIndex = playablesList.indexOfFirst { it.id == broadcastId }
    }
    setPlayables(
        playablesList,
        adsType,
        delayMs,
    )
}
