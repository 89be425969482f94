package com.ixsafen.blazesdk.analytics

/** An analytics event (its JSON) waiting to be posted. */
data class AnalyticsTrackLocal(
    val id: Long = 0,
    val trackEvent: String,
    val timestamp_local_tz: String,
    val timestamp_utc: String,
)
