/*
 * Converts nullable story DTOs into StoryModel objects and fills missing fields with defaults. A
 * null list gives an empty list, but a null story still yields a StoryModel with empty strings and
 * default values. The story's own ad info takes priority over the shared ai argument. Pages go
 * through the thumbnail, call-to-action, media, interaction and caption mappers.
 */
package app.stories.mapper

import app.enums.AdInfoMapper
import app.models.MediaType2
import captions.ClosedCaptionMapper
import com.ixsafen.blazesdk.ads.models.dto.AdInfoDto
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo
import com.ixsafen.blazesdk.features.stories.models.dto.StoryDto
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import interactions.InteractionMapper
import mediamap.CallToActionMapper
import mediamap.MediaMapper
import mediamap.ThumbnailMapper
import com.ixsafen.blazesdk.features.stories.models.ui.PageModel
import java.util.Date

/**
 * ai acts as a shared fallback: it fills adInfo only when a story has none of its own, but it
 * always fills bannerAdInfoDto.
 */
internal fun toStoryModels(stories: List<StoryDto?>?, ai: AdInfoDto?): List<StoryModel> {
    return stories?.map { story ->
        val ai2 = story?.adInfo?.let { AdInfoMapper.map(it) } ?: ai?.let { AdInfoMapper.map(it) }
        // bannerAdInfo comes only from the story itself, and a missing context becomes an empty
        // map.
        val bai = story?.bannerAdInfo?.let {
            BlazeBannerAdInfo(
                adUnitId = it.adUnitId,
                size = it.size,
                context = it.context ?: mapOf(),
            )
        }
        // This maps the shared ai even when the story has its own adInfo, so bannerAdInfoDto can
        // differ from adInfo.
        val baiAdInfo = ai?.let { AdInfoMapper.map(it) }
        // Null pages are skipped
        val pages = story?.pages?.mapNotNull { page ->
            if (page == null) return@mapNotNull null
            // Missing page fields get these defaults: index -1, duration 0.0, isSkippable and
            // shouldShowBannerAd true, and ignoreReadStatusForStory false. isRead always starts
            // false. Base layer media is mapped with MP4 as its media type.
            PageModel(
                id = page?.id.orEmpty(),
                type = page?.type.orEmpty(),
                index = page?.index?: -1,
                duration = page?.duration ?: 0.0,
                isSkippable = page?.isSkippable ?: true,
                thumbnail = ThumbnailMapper.toThumbnail(page?.thumbnail),
                cta = CallToActionMapper.toCta(page?.cta),
                updateTime = page?.updateTime,
                createTime = page?.createTime,
                baseLayer = MediaMapper.toPlayerMedia(page?.baseLayer, MediaType2.MP4),
                isRead = false,
                interaction = InteractionMapper.map(page?.interaction),
                closedCaptions = page?.closedCaptions?.let { ClosedCaptionMapper.map(it) },
                ignoreReadStatusForStory = page?.ignoreReadStatusForStory ?: false, // Default false
                parentStoryId = page?.parentStoryId,
                extraInfo = page?.extraInfo?.mapNotNull { (k, v) -> k?.let { key -> v?.let { key to it } } }?.toMap() ?: mapOf(),
                shouldShowBannerAd = page?.shouldShowBannerAd ?: true,
                retrievedLanguages = page?.retrievedLanguages,
                pageTitle = page?.title,
            )
        }
        // updatedAt falls back to the current time, and createdAt is always the current time.
        // extraInfo drops any entry whose key or value is null, so {a=null, b=x} becomes {b=x}.
        // All ad progress counters start at 0.
        StoryModel(
            id = story?.id.orEmpty(),
            title = story?.title.orEmpty(),
            isLive = story?.isLive ?: false, // Default false
            updatedAt = story?.updateTime ?: Date(), // Use story updateTime as updatedAt
            isRead = false,
            createdAt = Date(),
            description = story?.description.orEmpty(),
            thumbnails = ThumbnailMapper.toThumbnails(story?.thumbnails),
            pages = pages ?: emptyList(),
            adInfo = ai2,
            bannerAdInfo = bai,
            bannerAdInfoDto = baiAdInfo,
            geoRestriction = story?.geoRestriction,
            extraInfo = story?.extraInfo?.mapNotNull { (k, v) -> k?.let { key -> v?.let { key to it } } }?.toMap() ?: mapOf(),
            retrievedLanguages = story?.retrievedLanguages,
            isMedia = false,
            isFullyAdStory = false,
            in_progress_placement = 0,
            in_progress_stories_ad_play = 0,
            in_progress_stories_ad_total = 0,
        )
    } ?: listOf()
}
