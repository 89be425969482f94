package com.ixsafen.blazesdk.features.moments.models.local

/** A moment the user has seen; synced once the backend has it. */
data class MomentViewed(
    val momentId: String,
    var synced: Boolean = false,
)
