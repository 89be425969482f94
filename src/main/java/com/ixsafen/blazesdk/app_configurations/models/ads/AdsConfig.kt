package com.ixsafen.blazesdk.app_configurations.models.ads

/** The ads configuration: one entry per kind of ad insertion. */
data class AdsConfig(
    val entries: List<AdsConfigEntry>? = null,
)

/**
 * One kind of ad insertion: [type] names it (a BlazeStoriesAdsConfigType / BlazeMomentsAdsConfigType
 * constant), with its placement, how many ads to request ahead, and the title ad items carry.
 */
data class AdsConfigEntry(
    val type: String? = null,
    val placement: AdsPlacement = NoAdsPlacement,
    val prefetchCount: Int = 0,
    val title: String? = null,
)
