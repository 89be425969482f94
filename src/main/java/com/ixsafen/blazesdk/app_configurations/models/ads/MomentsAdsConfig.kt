package com.ixsafen.blazesdk.app_configurations.models.ads

/** The ads configuration entry that the moments player applies. */
data class MomentsAdsConfig(val entry: AdsConfigEntry)
