package com.ixsafen.blazesdk.user_activity.models.requests

/** The moments and story pages the user has seen since the last post. */
data class UserActivityRequest(
    val viewedMoments: List<String>,
    val viewedStoryPages: List<String>,
)
