package com.ixsafen.blazesdk.analytics

/** An analytics event (its JSON) of a do-not-track user, waiting to be posted. */
data class AnalyticsDoNotTrackLocal(
    val id: Long = 0,
    val trackEvent: String,
    val timestamp_local_tz: String,
    val timestamp_utc: String,
)
