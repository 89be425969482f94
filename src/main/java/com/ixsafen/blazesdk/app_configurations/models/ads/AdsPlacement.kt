package com.ixsafen.blazesdk.app_configurations.models.ads

/** Where a player puts ads among its items, as the ads configuration says. */
sealed class AdsPlacement

/** Ads on the given pages of each story (0-based page indexes). */
data class FixedPagesAdsPlacement(val pageIndexes: List<Int>) : AdsPlacement()

/** A whole ad item after every [interval] items. */
data class IntervalAdsPlacement(val interval: Int) : AdsPlacement()

/** No ads. */
object NoAdsPlacement : AdsPlacement()
