package com.ixsafen.blazesdk.ads.models.ui

/** A banner shown under a story's pages: its Ad Manager unit, size name and targeting. */
data class BlazeBannerAdInfo(
    val adUnitId: String?,
    val size: String?,
    val context: Map<String, String>,
)
