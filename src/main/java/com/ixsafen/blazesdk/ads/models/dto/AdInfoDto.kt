package com.ixsafen.blazesdk.ads.models.dto

import androidx.annotation.Keep

/** A story's or playlist's ads as the backend sends them: "IMA" or "CustomNative", and the VAST tag. */
@Keep
data class AdInfoDto(
    val type: String? = null,
    val vastTagUrl: String? = null,
    val clientEnrichmentUrl: String? = null,
)
