/*
 * Converts an optional base layer DTO into a BaseLayerModel that keeps the layer type and one
 * chosen rendition content. A null layer, or one without renditions, yields an empty content model
 * with the default media type. Otherwise the first format the selector finds wins. If it finds
 * none of the three, the fallback renditions are wrapped with the default media type.
 */
package mediamap

import app.models.BaseLayerModel
import app.models.MediaType2
import com.ixsafen.blazesdk.features.shared.models.shared_models.BaseLayerDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionFallback
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionSelector
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionsDto

object MediaMapper {
    @JvmStatic
    fun toPlayerMedia(baseLayer: BaseLayerDto?, defaultMediaType: MediaType2): BaseLayerModel {
        val baseLayerType = baseLayer?.type
        // buildList yields an empty list when the layer, its content or its renditions are null,
        // so the empty branch covers all three cases.
        val renditions = buildList { baseLayer?.content?.renditions?.let(::addAll) }

        // Prefer HLS, then DASH, then MP4, else fall back to the remaining renditions
        val selectedRendition =
            if (renditions.isEmpty()) {
                app.models.ContentModel(emptyList(), defaultMediaType)
            } else {
                RenditionSelector.select(renditions, RenditionsDto.FileTypeDto.HLS)
                    ?: RenditionSelector.select(renditions, RenditionsDto.FileTypeDto.DASH)
                    ?: RenditionSelector.select(renditions, RenditionsDto.FileTypeDto.MP4)
                    ?: app.models.ContentModel(RenditionFallback.fallback(renditions), defaultMediaType)
            }
        // For a null layer, the type stays null while the content is the empty default.
        return BaseLayerModel(baseLayerType, selectedRendition)
    }
}
