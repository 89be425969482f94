/*
 * Two sound states carried by story, moment, video, ad and interaction events.
 */
package com.ixsafen.blazesdk.analytics.enums

/** The player's sound when the event happened. */
enum class AudioState {
    MUTE,
    UNMUTE,
}
