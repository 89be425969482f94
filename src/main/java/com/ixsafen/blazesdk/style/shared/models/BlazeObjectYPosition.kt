/*
 * Plain enum; BlazeObjectPositioning has no default for yPosition, so one must be given.
 */
package com.ixsafen.blazesdk.style.shared.models

/**
 * Where a view sits vertically against its anchor: which of its edges (or its centre) is tied to
 * which edge of the anchor; CENTER_Y centres it on the anchor.
 */
enum class BlazeObjectYPosition {
    /**
     * Each name gives the view's edge first, then the anchor's.
     */
    BOTTOM_TO_TOP,
    TOP_TO_TOP,
    BOTTOM_TO_BOTTOM,
    TOP_TO_BOTTOM,
    CENTER_TO_TOP,
    CENTER_Y,
    CENTER_TO_BOTTOM,
}
