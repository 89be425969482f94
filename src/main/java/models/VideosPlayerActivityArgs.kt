package models

import android.os.Parcelable
import app.content.mapping.OrientationState
import app.content.mapping.WidgetType
import app.videos.playback.InternalVideosPlaybackConfiguration
import app.videos.playback.PlayerState
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import kotlinx.parcelize.Parcelize

/** What opens the videos player, handed to VideosPlayerActivity in its "videosPlayerActivityArgs" extra. */
@Parcelize
internal data class VideosPlayerActivityArgs(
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
) : Parcelable
