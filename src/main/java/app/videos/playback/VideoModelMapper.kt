/*
 * Maps each video model to a playable item, skipping any model whose base layer has no rendition
 * or whose content comes back null, and keeps the input order.
 */
package app.videos.playback

import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.createContentFromBaseLayer
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel

internal fun List<VideoModel>.toPlayableItems(): ArrayList<Playable> {
    val playables = ArrayList<Playable>()

    forEach { model ->
        val baseLayer = model.baseLayer.content.renditions.firstOrNull()
        // Only the base layer's first rendition is used to build the source.
        val playable = if (baseLayer != null) {
            // No main rendition is supplied, and a null result drops the model.
            val content = createContentFromBaseLayer(
                baseLayerModel = model.baseLayer,
                contentRendition = baseLayer,
                mainRendition = null,
            )
            content?.let {
                // Every item is flagged not live, not an ad and not muted, with no picture.
                Playable(
                    id = model.id,
                    content = LayerContent.VideoContent(model),
                    source = it,
                    title = model.title,
                    duration = model.duration,
                    picture = null,
                    isRead = model.isRead,
                    isLive = false,
                    isAd = false,
                    isMuted = false,
                    metadata = model.metadata,
                )
            }
        } else {
            null
        }
        playable?.let { playables.add(it) }
    }

    return playables
}
