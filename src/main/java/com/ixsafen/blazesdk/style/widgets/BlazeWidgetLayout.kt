/*
 * Describes a widget's item sizes, spacing and margins in dp, plus the item style; only viewType
 * must be given. Presets is a namespace of getters: StoriesWidget.Row.circles builds a new row
 * layout with 72 by 96 dp items on every read, so changing one never changes the next.
 * maxDisplayItemsCount stays null unless set.
 */
package com.ixsafen.blazesdk.style.widgets

import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** How a widget lays out its items and how each item looks; [Presets] holds the ready-made ones. */
data class BlazeWidgetLayout(
    var viewType: BlazeViewType,
    var widgetItemStyle: BlazeWidgetItemStyle = BlazeWidgetItemStyle(),
    var horizontalItemsSpacing: BlazeDp = BlazeDp(0),
    var verticalItemsSpacing: BlazeDp = BlazeDp(0),
    var itemWidth: BlazeDp = BlazeDp(80),
    var itemHeight: BlazeDp = BlazeDp(100),
    var margins: BlazeInsets = BlazeInsets(),
    /** At most this many items show; null shows all. */
    var maxDisplayItemsCount: Int? = null,
) {
    /**
     * These nested objects only group names and hold no state.
     */
    object Presets {
        object StoriesWidget {
            object Row {
                /** Round thumbnails in one row; each read gives a new copy that callers may change in place. */
                val circles: BlazeWidgetLayout get() = BlazeWidgetLayout(
                    viewType = BlazeViewType.ROW_VIEW,
                    itemWidth = BlazeDp(72),
                    itemHeight = BlazeDp(96),
                )
            }
        }
    }
}
