package com.ixsafen.blazesdk.analytics.models

import androidx.annotation.Keep

/** The player's viewing mode before and after a transition. */
@Keep
data class AnalyticsPlayerViewingTransitionState(
    val currentMode: PlayerViewingMode?,
    val previousMode: PlayerViewingMode?,
) {
    /** The modes a player is viewed in; the players name none yet. */
    enum class PlayerViewingMode
}
