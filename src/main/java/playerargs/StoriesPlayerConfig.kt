package playerargs

import app.content.mapping.OrientationState
import app.content.mapping.WidgetType
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle

/** The stories player's settings, built by StoriesPlayerActivity from its args. */
internal data class StoriesPlayerConfig(
    val style: BlazeStoryPlayerStyle?,
    val placementId: String?,
    val widgetId: String,
    val widgetTitle: String?,
    val widgetSourceType: WidgetType?,
    val hostOrientation: OrientationState,
    val adsConfigType: BlazeStoriesAdsConfigType,
    val cachingLevel: BlazeCachingLevel,
    val startWithStoryId: String?,
    val startWithMomentId: String?,
    val startWithMuted: Boolean,
    val shouldShowSimilar: Boolean,
    val similarIdToExclude: String?,
)
