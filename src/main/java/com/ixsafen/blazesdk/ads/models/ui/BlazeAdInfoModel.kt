package com.ixsafen.blazesdk.ads.models.ui

import com.ixsafen.blazesdk.app_configurations.models.ads.AdsConfig
import com.ixsafen.blazesdk.app_configurations.models.ads.VideosAdsConfiguration

/**
 * The ads of a story or playlist: their source, for IMA the VAST tag to request, and the item's own
 * ads configuration, which takes precedence over the SDK's, and the URL the ad events name for
 * the client's enrichment data.
 */
data class BlazeAdInfoModel(
    val type: AdInfoType?,
    val vastTagUrl: String?,
    val adsConfig: AdsConfig? = null,
    val clientEnrichmentUrl: String? = null,
    /** The item's own videos ad placements, taking precedence over the SDK's. */
    val adsConfiguration: VideosAdsConfiguration? = null,
)
