package com.ixsafen.blazesdk.user_activity.models.responses

/** What the backend knows of the user: seen story pages and moments, liked moments, interaction answers. */
data class UserActivity(
    val viewedStoryPages: List<String> = emptyList(),
    val viewedMoments: List<String> = emptyList(),
    val likedMoments: List<String> = emptyList(),
    val interactionResponses: Map<String, String> = emptyMap(),
)
