package models

import app.content.mapping.OrientationState
import app.content.mapping.WidgetType
import app.videos.playback.InternalVideosPlaybackConfiguration
import app.videos.playback.PlayerState
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel

/** The videos player's settings, built by VideosPlayerActivity from its args. */
internal data class PlayerConfig(
    val playerState: PlayerState,
    val videoId: String?,
    val source: String?,
    val pageId: String?,
    val widgetType: WidgetType?,
    val orientation: OrientationState?,
    val adsConfig: BlazeVideosAdsConfigType,
    val analyticsId: String?,
    val autoPlay: Boolean,
    val cachingLevel: BlazeCachingLevel,
    val showControls: Boolean,
    val allowsFullscreen: Boolean,
    val hasNavigation: Boolean,
    val title: String?,
    val playbackConfiguration: InternalVideosPlaybackConfiguration?,
)
