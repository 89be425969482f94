/*
 * Wraps the image's border style; a default instance brings all four border states.
 */
package com.ixsafen.blazesdk.style.widgets

/** A widget item's thumbnail and the ring around it. */
data class BlazeWidgetItemImageStyle(
    var border: BlazeWidgetItemImageContainerBorderStyle = BlazeWidgetItemImageContainerBorderStyle(),
) {
    /** The kinds of thumbnail the backend sends for an item. */
    enum class BlazeThumbnailType {
        /**
         * Square icon or 2:3 vertical thumbnail.
         */
        SQUARE_ICON,
        VERTICAL_TWO_BY_THREE,
    }
}
