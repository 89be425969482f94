package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.GestureType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod

/** A story event's story, page, navigation and playback details. */
@Keep
data class AnalyticsPropsStory(
    val sessionId: String? = null,
    val storyId: String? = null,
    val storyName: String? = null,
    val pageId: String? = null,
    val pageName: String? = null,
    val pageIndex: Int? = null,
    val itemCount: Int? = null,
    val navigationType: EventNavigationType? = null,
    val navigationDirection: EventNavigationDirection? = null,
    val startType: EventStartTrigger? = null,
    val endType: EventExitTrigger? = null,
    val duration: Double? = null,
    val progress: Double? = null,
    val playActionMethod: PlaybackActionMethod? = null,
    val audioState: AudioState? = null,
    val customProps: Map<String, Any?>? = null,
    val storyPageCustomProps: Map<String, Any?>? = null,
    val gestureType: GestureType? = null,
    val playbackStatusLabel: String? = null,
    val orientationState: String? = null,
    val pageLocalization: String? = null,
)
