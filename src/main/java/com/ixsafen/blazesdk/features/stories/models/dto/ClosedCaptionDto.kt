package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep

/** A caption track of a page as the backend sends it: its language tag, display name and file. */
@Keep
data class ClosedCaptionDto(
    val language: String? = null,
    val name: String? = null,
    val url: String? = null,
)
