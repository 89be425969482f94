/*
 * Plain enum; BlazeObjectPositioning has no default for xPosition, so one must be given.
 */
package com.ixsafen.blazesdk.style.shared.models

/**
 * Where a view sits horizontally against its anchor: which of its edges (or its centre) is tied to
 * which edge of the anchor; CENTER_X centres it on the anchor.
 */
enum class BlazeObjectXPosition {
    /**
     * Each name gives the view's edge first, then the anchor's.
     */
    START_TO_START,
    START_TO_END,
    END_TO_START,
    END_TO_END,
    CENTER_X,
    CENTER_TO_START,
    CENTER_TO_END,
}
