/*
 * Groups thumbnail renditions under an optional thumbnail type.
 */
package app.models

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle.BlazeThumbnailType

data class ThumbnailModel(
    val renditions: List<RenditionsModel>,
    val type: BlazeThumbnailType?
)
