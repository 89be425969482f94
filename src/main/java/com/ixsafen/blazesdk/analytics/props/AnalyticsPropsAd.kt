package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.GestureType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod

/** An ad event's ad, campaign and surrounding content. */
@Keep
data class AnalyticsPropsAd(
    val sessionId: String? = null,
    val storyId: String? = null,
    val storyName: String? = null,
    val adId: String? = null,
    val adName: String? = null,
    val adPosition: Double? = null,
    val advertiserName: String? = null,
    val contentType: ContentType? = null,
    val customProps: Map<String, Any?>? = null,
    val storyPageCustomProps: Map<String, Any?>? = null,
    val clientEnrichmentUrl: String? = null,
    val endType: EventExitTrigger? = null,
    val progress: Double? = null,
    val playActionMethod: PlaybackActionMethod? = null,
    val audioState: AudioState? = null,
    val advertiserId: String? = null,
    val campaignId: String? = null,
    val campaignName: String? = null,
    val adServer: String? = null,
    val adInsertionLogicForAnalytics: String? = null,
    val adIndex: Int? = null,
    val gestureType: GestureType? = null,
    val momentId: String? = null,
    val momentTitle: String? = null,
    val time: Double? = null,
    val mediaUrl: String? = null,
    val vastTagUrl: String? = null,
    val exitTrigger: EventExitTrigger? = null,
    val method: PlaybackActionMethod? = null,
    val isMuted: AudioState? = null,
    val creativeId: String? = null,
    val ssAdPlayer: String? = null,
    val creativeRotation: String? = null,
    val placement: Int? = null,
    val momentIdx: Int? = null,
)
