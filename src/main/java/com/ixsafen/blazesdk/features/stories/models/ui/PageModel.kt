package com.ixsafen.blazesdk.features.stories.models.ui

import app.content.mapping.AvailabilityProvider
import app.models.BaseLayerModel
import app.models.CtaModel
import app.models.ThumbnailModel
import app.webview.language.model.TrackItem
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import org.json.JSONObject
import java.util.Date

/** One page of a story, as the players show it (built by app/stories/mapper/StoryModelMapper). */
data class PageModel(
    val id: String,
    val type: String,
    val index: Int,
    val duration: Double,
    val isSkippable: Boolean,
    val thumbnail: ThumbnailModel?,
    val cta: CtaModel?,
    val updateTime: Date?,
    val createTime: Date?,
    val baseLayer: BaseLayerModel,
    var isRead: Boolean,
    val interaction: InteractionModel?,
    val closedCaptions: List<TrackItem>?,
    val ignoreReadStatusForStory: Boolean,
    val parentStoryId: String?,
    val extraInfo: Map<String, String>,
    val shouldShowBannerAd: Boolean,
    val retrievedLanguages: Map<String, String>?,
    val pageTitle: String? = null,
) : AvailabilityProvider {
    /** The page's caption tracks. */
    override val items: List<TrackItem>?
        get() = closedCaptions

    /** The page's extra info, as the analytics name it. */
    val metadata: Map<String, String>
        get() = extraInfo

    /** The languages the backend served the page's fields in, as the analytics report them (JSON). */
    val pageLocalization: String?
        get() = retrievedLanguages?.let { JSONObject(it).toString() }

    /** The story this page belongs to, once the page is placed in a player's playlist. */
    var playlist: StoryModel? = null
}
