/*
 * This is the only method there is; ad, interaction, story and moment events carry it.
 */
package com.ixsafen.blazesdk.analytics.enums

/** How the viewer played or paused. */
enum class PlaybackActionMethod {
    PRESS,
}
