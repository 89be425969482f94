/*
 * Plain enum with no behaviour; BlazeMomentsPlayerStyle defaults to FIXED_RATIO_9_16.
 */
package com.ixsafen.blazesdk.style.players

/** How a player fits its media: a fixed 9:16 frame, filling the screen, or fitting inside it. */
enum class BlazePlayerDisplayMode {
    FIXED_RATIO_9_16,
    FILL_SCREEN,
    FIT_TO_SCREEN,
}
