/*
 * Converts thumbnail DTOs to player models and skips those left without renditions.
 */
package mediamap

import app.models.ThumbnailModel
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionFallback
import com.ixsafen.blazesdk.features.shared.models.shared_models.ThumbnailDto
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle.BlazeThumbnailType

/** The backend's thumbnails as the players' ThumbnailModel; a thumbnail with no usable rendition is dropped. */
internal object ThumbnailMapper {
    fun toThumbnail(dto: ThumbnailDto?): ThumbnailModel? {
        dto ?: return null
        // The renditions list wins; only when it is null is the single rendition wrapped in a
        // list, or an empty list if that is null too.
        val renditions = RenditionFallback.fallback(dto.renditions ?: listOfNotNull(dto.rendition))
        if (renditions.isEmpty()) return null
        // The type is matched across the two enums by exact, case-sensitive name; no match gives a
        // null type.
        val type = dto.type?.let { type -> BlazeThumbnailType.entries.find { it.name == type.name } }
        return ThumbnailModel(renditions, type)
    }

    /**
     * A null list gives an empty list, and null or unusable entries are skipped.
     */
    fun toThumbnails(dtos: List<ThumbnailDto?>?): List<ThumbnailModel> = dtos.orEmpty().mapNotNull { toThumbnail(it) }
}
