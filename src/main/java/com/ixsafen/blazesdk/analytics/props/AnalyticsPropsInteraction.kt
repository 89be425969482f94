package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod

/** An interaction event's question, the viewer's answer and the content it sits on. */
@Keep
data class AnalyticsPropsInteraction(
    val sessionId: String? = null,
    val contentType: ContentType? = null,
    val contentId: String? = null,
    val pageId: String? = null,
    val storyTitle: String? = null,
    val interactionId: String? = null,
    val interactionType: String? = null,
    val interactionInitData: String? = null,
    val userAnswer: String? = null,
    val playActionMethod: PlaybackActionMethod? = null,
    val audioState: AudioState? = null,
    val customProps: Map<String, Any?>? = null,
    val storyPageCustomProps: Map<String, Any?>? = null,
    val clientEnrichmentUrl: String? = null,
    val playerId: String? = null,
    val titleName: String? = null,
    val questionId: String? = null,
    val questionType: String? = null,
    val questionAnswer: String? = null,
    val method: PlaybackActionMethod? = null,
    val isMuted: AudioState? = null,
    val mediaUrl: String? = null,
    val clientDataUrl: String? = null,
)
