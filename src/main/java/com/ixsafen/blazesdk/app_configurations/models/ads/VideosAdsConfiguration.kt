package com.ixsafen.blazesdk.app_configurations.models.ads

/** The videos players' ads configuration: one placement per ads type. */
data class VideosAdsConfiguration(
    val placements: List<VideosAdsPlacement>? = null,
)

/** The placement of [type] (a BlazeVideosAdsConfigType name) with its [config]. */
data class VideosAdsPlacement(
    val type: String? = null,
    val config: VideosAdsConfig,
)

/** How the videos player spaces ads among its videos. */
sealed class VideosAdsConfig

/** An ad every [interval] videos. */
data class FixedAdsConfig(val interval: Int) : VideosAdsConfig()
