package playerargs

import android.os.Parcelable
import app.content.mapping.OrientationState
import app.content.mapping.WidgetType
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import kotlinx.parcelize.Parcelize

/** What a widget hands the stories player through the "StoriesPlayerActivityArgs" extra. */
@Parcelize
internal data class StoriesPlayerActivityArgs(
    val style: BlazeStoryPlayerStyle?,
    val placementId: String?,
    val widgetId: String,
    val widgetTitle: String?,
    val widgetSourceType: WidgetType?,
    val orientation: OrientationState,
    val adsConfigType: BlazeStoriesAdsConfigType,
    val cachingLevel: BlazeCachingLevel,
    val startWithStoryId: String?,
    val startWithMomentId: String? = null,
    val startWithMuted: Boolean = false,
    val shouldShowSimilar: Boolean = false,
    val similarIdToExclude: String? = null,
) : Parcelable
