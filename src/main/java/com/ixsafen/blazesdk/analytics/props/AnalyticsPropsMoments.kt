package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod

/** A moment event's moment, position, navigation and playback details. */
@Keep
data class AnalyticsPropsMoments(
    val playerId: String? = null,
    val momentId: String? = null,
    val momentTitle: String? = null,
    val momentEndType: Int? = null,
    val startTrigger: EventStartTrigger? = null,
    val exitTrigger: EventExitTrigger? = null,
    val numAdsDisplayed: Int? = null,
    val numOfTotalMoments: Int? = null,
    val momentIdx: Int? = null,
    val audioState: AudioState? = null,
    val duration: Double? = null,
    val mediaUrl: String? = null,
    val method: PlaybackActionMethod? = null,
    val productName: String? = null,
    val navigationType: EventNavigationType? = null,
    val navigationDirection: EventNavigationDirection? = null,
    val playbackStatus: String? = null,
    val followedEntity: Map<String, String>? = null,
    val description: String? = null,
    val customProps: Map<String, Any?>? = null,
)
