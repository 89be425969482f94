package com.ixsafen.blazesdk.features.videos.models.local

/** A video the user has opened: whether it is synced, where it stopped, and whether it was watched. */
data class VideoViewed(
    val videoId: String,
    var synced: Boolean = false,
    val lastViewedPosition: Float = 0f,
    val isWatched: Boolean = false,
)
