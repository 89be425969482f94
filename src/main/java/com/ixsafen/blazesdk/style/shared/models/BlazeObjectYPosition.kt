package com.ixsafen.blazesdk.style.shared.models

/** Where a view sits vertically against its anchor: inside or outside each edge. */
enum class BlazeObjectYPosition {
    TOP_INSIDE,
    TOP_OUTSIDE,
    BOTTOM_INSIDE,
    BOTTOM_OUTSIDE,
    TOP_INSIDE_BOTTOM_OUTSIDE,
    TOP_INSIDE_BOTTOM_INSIDE,
    TOP_OUTSIDE_BOTTOM_INSIDE,
}
