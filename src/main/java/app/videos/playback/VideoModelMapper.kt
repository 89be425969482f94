package app.videos.playback

import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.createContentFromBaseLayer
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel

/**
 * Models are dropped when their base layer has no media or createContentFromBaseLayer returns
 * null. The remaining items keep their input order, and an empty input gives an empty list.
 */
internal fun List<VideoModel>.toPlayableItems(): ArrayList<Playable> {
    val playables = ArrayList<Playable>()

    forEach { model ->
        val baseLayer = model.baseLayer.content.media.firstOrNull()
        val playable = if (baseLayer != null) {
            // Only the first overlay media is used; it is null when there is none.
            val overlayLayer = model.overlayLayer.media.firstOrNull()
            val content = createContentFromBaseLayer(
                baseLayer = model.baseLayer,
                media = baseLayer,
                overlayLayer = overlayLayer,
                backupImage = model.backupImage,
            )
            // Null content skips the model instead of producing a partial Playable.
            content?.let {
                Playable(
                    id = model.id,
                    parsedLayerContent = LayerContent.VideoContent(model),
                    parsedContent = it,
                    title = model.title,
                    videoUrl = model.videoUrl,
                    duration = model.duration,
                    picture = null,
                    isRead = model.isRead,
                    link = model.link,
                    isLive = false,
                    isAd = false,
                    isMuted = false,
                    viewedAt = model._viewedAt,
                    metadata = model._metadata,
                )
            }
        } else {
            null
        }
        playable?.let { playables.add(it) }
    }

    return playables
}
