/*
 * A video event carries this in seekDirection, next to seekFrom, seekTo and seekJump.
 */
package com.ixsafen.blazesdk.analytics.enums

/** Which way a seek moved the playhead, as the seek event reports it. */
enum class SeekDirection {
    FORWARD,
    BACKWARD,
}
