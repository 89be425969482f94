package com.ixsafen.blazesdk.features.moments.models.local

/** Whether the user likes a moment. */
data class MomentLikedStatus(
    val momentId: String,
    val isLiked: Boolean,
)
