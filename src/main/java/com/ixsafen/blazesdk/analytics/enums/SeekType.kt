/*
 * A video event carries this in seekType, together with the positions of the seek.
 */
package com.ixsafen.blazesdk.analytics.enums

/** How the viewer sought: by dragging the seek bar or by double-tapping a side of the player. */
enum class SeekType {
    SEEK_BAR,
    DOUBLE_TAP,
}
