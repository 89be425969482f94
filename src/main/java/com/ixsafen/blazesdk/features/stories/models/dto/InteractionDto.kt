package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep

/** A page's interactive overlay (poll, quiz) as the backend sends it. */
@Keep
data class InteractionDto(
    val id: String? = null,
    val type: String? = null,
    val initData: String? = null,
    val clientEnrichmentUrl: String? = null,
    /** The overlay's page. */
    val htmlUrl: String? = null,
)
