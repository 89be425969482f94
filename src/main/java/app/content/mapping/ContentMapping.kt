/*
 * Derives playback values from a Playable: its backing model, media URL, stream format, cache
 * descriptor, availability label and shared story metadata. It also builds a LayerSource from a
 * base-layer model and the renditions chosen for it. getSource, contentModel and momentOrVideo
 * switch on the LayerContent kind. contentUrl, getFormat and renditionInfo switch on the source,
 * and renditionInfo and mostCommonFormat both build on getFormat. The when expressions over
 * LayerContent have no else branch, so a new LayerContent subclass must be added to each of them.
 */
package app.content.mapping

import app.content.mapping.LayerContent.AdContent
import app.content.mapping.LayerContent.MomentContent
import app.content.mapping.LayerContent.PlaceholderContent
import app.content.mapping.LayerContent.StoryPageContent
import app.content.mapping.LayerContent.VideoContent
import app.content.mapping.Playable.LayerSource
import app.models.BaseLayerModel
import app.models.RenditionsModel
import app.view.isNotNull
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BaseLayerType
import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import app.models.MediaType2

/**
 * Supplies the availability data read by getPlaybackStatusLabel: the page for a story, and the
 * moment or video itself otherwise. Ads and placeholders supply nothing.
 */
internal fun Playable.getSource(): AvailabilityProvider? = when (val content = content) {
    is StoryPageContent -> content.page
    is MomentContent -> content.moment
    is VideoContent -> content.video
    is AdContent, is PlaceholderContent -> null
}

/**
 * Only VIDEO and IMAGE layers produce a source; any other type gives null. For VIDEO, the
 * content format picks the rendition class, and all three take the same fields.
 */
internal fun createContentFromBaseLayer(
    baseLayerModel: BaseLayerModel,
    contentRendition: RenditionsModel,
    mainRendition: RenditionsModel?,
    imageDurationMs: Double? = null,
): LayerSource? = when (baseLayerModel.type) {
    BaseLayerType.VIDEO -> {
        // This when has no else branch and its value is returned, so every MediaType2 value must
        // be listed here.
        baseLayerModel.content.mediaType.let { type ->
            when (type) {
                MediaType2.MP4 -> LayerSource.RenditionSource.Mp4Source(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.aspectRatio,
                    mainRendition = mainRendition?.url,
                )

                MediaType2.HLS -> LayerSource.RenditionSource.HlsSource(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.aspectRatio,
                    mainRendition = mainRendition?.url,
                )

                MediaType2.DASH -> LayerSource.RenditionSource.DashSource(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.aspectRatio,
                    mainRendition = mainRendition?.url,
                )
            }
        }
    }

    // A missing image duration becomes 0.0 ms, so an image source always carries a number.
    BaseLayerType.IMAGE -> LayerSource.ImageSource(
        url = contentRendition.url,
        durationMs = imageDurationMs ?: 0.0,
        dimensions = contentRendition.aspectRatio,
    )

    else -> null
}

val Playable.contentUrl: String?
    get() = when (val source = source) {
        is LayerSource.RenditionSource -> source.url
        is LayerSource.ImageSource -> source.url
        null -> null
    }

val Playable.renditionInfo: Cacheable?
    get() {
        // Image sources and a missing source yield null before any format lookup, so only streamed
        // renditions produce a cache descriptor.
        val renditionSource = source as? LayerSource.RenditionSource ?: return null
        val type = getFormat() ?: return null
        return Cacheable(
            url = renditionSource.url,
            bitRate = renditionSource.bitRate,
            fileSize = renditionSource.fileSize,
            mediaType = type,
        )
    }

/**
 * For story pages this gives the whole story, whereas getSource gives the individual page.
 */
internal val Playable.contentModel: Any?
    get() = when (val content = content) {
        is MomentContent -> content.moment
        is VideoContent -> content.video
        is StoryPageContent -> content.story
        is AdContent, is PlaceholderContent -> null
    }

/**
 * Recovers the format from the source's class, mirroring the MediaType2 switch in
 * createContentFromBaseLayer. Images and a missing source have no format.
 */
fun Playable.getFormat() : MediaType2? = when (source) {
    is LayerSource.RenditionSource.Mp4Source -> MediaType2.MP4
    is LayerSource.RenditionSource.HlsSource -> MediaType2.HLS
    is LayerSource.RenditionSource.DashSource -> MediaType2.DASH
    is LayerSource.ImageSource -> null
    null -> null
}

/**
 * Story pages are excluded here even though they have a model, so only moments and videos count as
 * Likeable.
 */
internal val Playable.momentOrVideo: Likeable?
    get() = when (val content = content) {
        is MomentContent -> content.moment
        is VideoContent -> content.video
        is StoryPageContent,
        is AdContent,
        is PlaceholderContent,
        -> null
    }

internal fun Playable.getPlaybackStatusLabel(): String {
    val labels = getSource()
        ?.takeIf { it.isSupported }
        ?.items
        ?.map { it.label }
    // Covers a null chain (ad, placeholder or unsupported source) as well as a supported source
    // with no items.
    if (labels.isNullOrEmpty()) return "Unavailable"
    val userLabel = LanguageModelRepository.cachedModel
    // A null cached model skips this check and falls through to "Off" below.
    if (userLabel.isNotNull() && userLabel !in labels) {
        return "Unavailable"
    }
    // A model of any type other than these two also yields "Off".
    return when (userLabel) {
        is DefaultLanguage -> "Unknown"
        is LabelStatus -> userLabel.text
        else -> "Off"
    }
}

/**
 * Counts formats over the playables that have one and returns the most frequent. For example, MP4,
 * HLS, MP4 plus two images gives MP4. On a tie, maxByOrNull returns the first maximal entry in the
 * count map's iteration order. With no formats at all, such as an empty list or only images, the
 * result falls back to HLS.
 */
internal val List<Playable>.mostCommonFormat: MediaType2
    get() {
        val formats = mapNotNull { it.getFormat() }
        val countMap = formats.groupingBy { it }.eachCount()
        val key = countMap.maxByOrNull { it.value }?.key
        return key ?: MediaType2.HLS
    }

// Returns the page's map only when both layers show the same story.
internal fun Playable?.getCommonStoryData(other: Playable?): Map<String, String>? {
    val thisPage = this?.content as? LayerContent.StoryPageContent
    val otherPage = other?.content as? LayerContent.StoryPageContent
    // The null check matters because two non-story playables both give null ids that compare
    // equal. If other is null or not a story page, the map is returned only when this story's id
    // is itself null.
    if (thisPage?.story?.id == otherPage?.story?.id && thisPage != null) {
        return thisPage.page.metadata
    }
    return null
}
