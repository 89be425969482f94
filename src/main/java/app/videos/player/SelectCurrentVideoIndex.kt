package app.videos.player

import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType

internal fun VideosPlayerViewModel.selectCurrentVideoIndex(
    adsType: BlazeVideosAdsConfigType,
    delayMs: Int,
) {
    val playablesList = videoCache.getCachedVideos(entryId).toMutableList()
    // If the broadcaster id is not among the cached playables, currentIndex becomes -1.
    broacasterId?.let { broadcastId ->
        currentIndex = playablesList.indexOfFirst { it.id == broadcastId }
    }
    setPlayables(
        playablesList,
        adsConfigType = adsType,
        defaultAdsDelayMs = delayMs,
    )
}
