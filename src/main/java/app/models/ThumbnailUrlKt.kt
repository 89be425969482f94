/*
 * Picks one thumbnail URL from a list of thumbnails by the requested type.
 */
package app.models

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle.BlazeThumbnailType

fun List<ThumbnailModel>.getThumbnailUrl(thumbnailType: BlazeThumbnailType?): String {
    // Uses the first rendition of the first thumbnail of that type; if none is found, it falls
    // back to VERTICAL_TWO_BY_THREE, then to an empty string. A null type matches untyped entries.
    return this.firstOrNull { it.type == thumbnailType }?.renditions?.firstOrNull()?.url
        ?: this.firstOrNull { it.type == BlazeThumbnailType.VERTICAL_TWO_BY_THREE }?.renditions?.firstOrNull()?.url
        ?: ""
}
