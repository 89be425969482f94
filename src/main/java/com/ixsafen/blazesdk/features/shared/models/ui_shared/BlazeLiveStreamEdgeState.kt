/*
 * Two states for playback position, at the live edge or behind it, kept by @Keep.
 */
package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep

@Keep
enum class BlazeLiveStreamEdgeState {
    @Keep
    AT_LIVE_EDGE,

    @Keep
    BEHIND_LIVE
}
