package app.content.mapping

import app.content.mapping.LayerContent.Ad
import app.content.mapping.LayerContent.Moment
import app.content.mapping.LayerContent.Placeholder
import app.content.mapping.LayerContent.StoryPage
import app.content.mapping.LayerContent.Video
import app.content.mapping.LayerModel.LayerSource
import app.models.BaseLayerModel
import app.models.RenditionsModel
import app.view.isNotNull
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BaseLayerType
import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import v4.MediaItemList

/**
 * Ad and Placeholder have no media track, so callers must handle null.
 */
internal fun LayerModel.getSource(): MediaTrack? = when (val content = content) {
    is StoryPage -> content.page
    is Moment -> content.moment
    is Video -> content.video
    is Ad, is Placeholder -> null
}

/**
 * Only MOMENT and IMAGE layers produce a source; any other type gives null. For MOMENT, the
 * content format picks the rendition class, and all three take the same fields.
 */
internal fun createContentFromBaseLayer(
    baseLayerModel: BaseLayerModel,
    contentRendition: RenditionsModel,
    mainRendition: RenditionsModel?,
    imageDurationMs: Double? = null,
): LayerSource? = when (baseLayerModel.type) {
    BaseLayerType.MOMENT -> {
        baseLayerModel.content.format.let { type ->
            when (type) {
                app.ConnectionModel.MP4 -> LayerSource.RenditionSource.Mp4Source(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.dimensions,
                    mainRendition = mainRendition?.url,
                )

                app.ConnectionModel.HLS -> LayerSource.RenditionSource.HlsSource(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.dimensions,
                    mainRendition = mainRendition?.url,
                )

                app.ConnectionModel.DASH -> LayerSource.RenditionSource.DashSource(
                    url = contentRendition.url,
                    bitRate = contentRendition.bitRate,
                    fileSize = contentRendition.fileSize,
                    dimensions = contentRendition.dimensions,
                    mainRendition = mainRendition?.url,
                )
            }
        }
    }

    BaseLayerType.IMAGE -> LayerSource.ImageSource(
        url = contentRendition.url,
        durationMs = imageDurationMs ?: 0.0,
        dimensions = contentRendition.dimensions,
    )

    else -> null
}

val LayerModel.contentUrl: String?
    get() = when (val source = source) {
        is LayerSource.RenditionSource -> source.url
        is LayerSource.ImageSource -> source.url
        is HeatSheetBinding -> null
    }

val LayerModel.renditionInfo: EmbedVideoPlayer?
    get() {
        // Images and other non-rendition sources have no rendition info.
        val renditionSource = source as? LayerSource.RenditionSource ?: return null
        val type = getFormat() ?: return null
        return EmbedVideoPlayer(
            url = renditionSource.renditionUrl,
            bitRate = renditionSource.bitRate,
            fileSize = renditionSource.fileSize,
            format = type,
        )
    }

internal val LayerModel.contentModel: VideoMedia?
    get() = when (val content = content) {
        is Moment -> content.moment
        is Video -> content.video
        is StoryPage -> content.story
        is Ad, is Placeholder -> null
    }

fun LayerModel.getFormat() : MediaItemList? = when (source) {
    is LayerSource.RenditionSource.Mp4Source -> MediaItemList.MP4
    is LayerSource.RenditionSource.HlsSource -> MediaItemList.HLS
    is LayerSource.RenditionSource.DashSource -> MediaItemList.DASH
    is LayerSource.ImageSource -> null
    is HeatSheetBinding -> null
}

internal val LayerModel.momentOrVideo: MomentMedia?
    get() = when (val content = content) {
        is Moment -> content.moment
        is Video -> content.video
        is StoryPage,
        is Ad,
        is Placeholder,
        -> null
    }

internal fun LayerModel.getPlaybackStatusLabel(): String {
    // A missing or unsupported source counts as having no labels.
    val labels = getSource()
        ?.takeIf { it.isSupported }
        ?.items
        ?.map { it.label }
    if (labels.isNullOrEmpty()) return "Unavailable"
    val userLabel = LanguageModelRepository.cachedModel
    // This runs before the type mapping, so a cached choice absent from the labels yields
    // "Unavailable" whatever its kind.
    if (userLabel.isNotNull() && userLabel !in labels) {
        return "Unavailable"
    }
    // With no cached choice, the result falls through to "Off".
    return when (userLabel) {
        is DefaultLanguage -> "Unknown"
        is LabelStatus -> userLabel.label
        else -> "Off"
    }
}

internal val List<LayerModel>.mostCommonFormat: MediaItemList
    get() {
        // Image layers have no format and are not counted.
        val formats = mapNotNull { it.getFormat() }
        val countMap = formats.groupingBy { it }.eachCount()
        // On a tie, maxByOrNull keeps the first maximum it finds. Example: MP4, HLS, MP4 gives
        // MP4.
        val key = countMap.maxByOrNull { it.value }?.key
        // An empty list, or one with only images, falls back to HLS.
        return key ?: MediaItemList.HLS
    }

// Returns the page's map only when both layers show the same story.
internal fun LayerModel?.getCommonStoryData(other: LayerModel?): Map<*, *>? {
    val thisPage = this?.content as? LayerContent.StoryPage
    val otherPage = other?.content as? LayerContent.StoryPage
    // The null check stops two non-story layers, whose ids are both null, from matching.
    if (thisPage?.story?.id == otherPage?.story?.id && thisPage != null) {
        return thisPage.page.metadata
    }
    return null
}
