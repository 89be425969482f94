package com.ixsafen.blazesdk.features.stories.models.ui

import app.models.ThumbnailModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo
import org.json.JSONObject
import java.util.Date

/** A story and its pages, as the widgets list it and the stories player plays it. */
data class StoryModel(
    val id: String,
    val title: String,
    val isLive: Boolean,
    val updatedAt: Date,
    var isRead: Boolean,
    val createdAt: Date,
    val description: String,
    val thumbnails: List<ThumbnailModel>,
    val pages: List<PageModel>,
    val adInfo: BlazeAdInfoModel?,
    val bannerAdInfo: BlazeBannerAdInfo?,
    val bannerAdInfoDto: BlazeAdInfoModel?,
    val geoRestriction: String?,
    val extraInfo: Map<String, String>,
    val retrievedLanguages: Map<String, String>?,
    val isMedia: Boolean,
    val isFullyAdStory: Boolean,
    val in_progress_placement: Int,
    val in_progress_stories_ad_play: Int,
    val in_progress_stories_ad_total: Int,
) {
    /** The languages the backend served the story's fields in, as the analytics report them (JSON). */
    val storyLocalization: String?
        get() = retrievedLanguages?.let { JSONObject(it).toString() }

    /** Index of the page the user reached, -1 before any. */
    var index: Int = -1
}
