package com.ixsafen.blazesdk.ads.models.dto

import androidx.annotation.Keep

/** A story's banner ad as the backend sends it. */
@Keep
data class BannerAdInfoDto(
    val adUnitId: String? = null,
    val size: String? = null,
    val context: Map<String, String>? = null,
)
