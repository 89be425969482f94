/*
 * Builds each Playable's source from the moment's first rendition through
 * createContentFromBaseLayer. The id, title, duration, read state and extra info are taken from
 * the moment, and the moment itself is kept as the content.
 */
package app.mappers

import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.createContentFromBaseLayer
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel

/**
 * The moments as playable items, in their order. A moment whose base layer has no media, or whose
 * media createContentFromBaseLayer can't read, is left out.
 */
internal fun List<MomentModel>.toLayerModels(): ArrayList<Playable> {
    // A new list is built, so the input list is never changed.
    val playables = ArrayList<Playable>()
    forEach { moment ->
        val rendition = moment.baseLayer.content.renditions.firstOrNull() ?: return@forEach
        val source = createContentFromBaseLayer(
            baseLayerModel = moment.baseLayer,
            contentRendition = rendition,
            mainRendition = null,
        ) ?: return@forEach
        playables.add(
            Playable(
                id = moment.id,
                content = LayerContent.MomentContent(moment),
                source = source,
                title = moment.title,
                duration = moment.duration,
                isRead = moment.isRead,
                metadata = moment.extraInfo,
            )
        )
    }
    return playables
}
