package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep

/** A page's call to action as the backend sends it. */
@Keep
data class CtaDto(
    val type: String? = null,
    val text: String? = null,
    val url: String? = null,
    val backgroundColor: String? = null,
    val textColor: String? = null,
)
