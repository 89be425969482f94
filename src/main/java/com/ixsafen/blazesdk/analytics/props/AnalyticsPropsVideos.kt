package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.BlazeAnalyticsOrientation
import com.ixsafen.blazesdk.analytics.enums.BlazeVideoOrientationChangeTrigger
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsCtaProps
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState

/** A video event's video, progress, seek, orientation and call-to-action details. */
@Keep
data class AnalyticsPropsVideos(
    val source: String? = null,
    val videoId: String? = null,
    val nextVideo: String? = null,
    val videoTitle: String? = null,
    val audioStatus: AudioState? = null,
    val startTrigger: EventStartTrigger? = null,
    val startTriggerInfo: EventStartTrigger? = null,
    val exitTrigger: EventExitTrigger? = null,
    val progress: Double? = null,
    val length: Double? = null,
    val seekType: SeekType? = null,
    val seekFrom: Double? = null,
    val seekTo: Double? = null,
    val seekJump: Double? = null,
    val seekDirection: SeekDirection? = null,
    val orientationMode: BlazeAnalyticsOrientation? = null,
    val videoDimension: String? = null,
    val orientationChangeTrigger: BlazeVideoOrientationChangeTrigger? = null,
    val videoMetadata: Map<String, Any?>? = null,
    val cta: AnalyticsCtaProps? = null,
    val viewingModeState: AnalyticsPlayerViewingTransitionState? = null,
    val playbackStatusLabel: String? = null,
    val extraMap: Map<String, Any?>? = null,
)
