/*
 * Plain enum set through BlazeWidgetLayout.viewType, which has no default.
 */
package com.ixsafen.blazesdk.style.widgets

/** Whether a widget lays its items out in one scrolling row or in a grid. */
enum class BlazeViewType {
    ROW_VIEW,
    GRID_VIEW,
}
