package com.ixsafen.blazesdk.style.shared.models

/** Where a view sits horizontally against its anchor: inside or outside each edge. */
enum class BlazeObjectXPosition {
    START_INSIDE,
    START_OUTSIDE,
    END_INSIDE,
    END_OUTSIDE,
    START_INSIDE_END_OUTSIDE,
    START_INSIDE_END_INSIDE,
    START_OUTSIDE_END_INSIDE,
}
