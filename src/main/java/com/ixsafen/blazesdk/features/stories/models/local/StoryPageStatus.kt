package com.ixsafen.blazesdk.features.stories.models.local

/** A story page the user has seen; synced once the backend has it. */
data class StoryPageStatus(
    val pageId: String,
    val storyId: String? = null,
    var synced: Boolean = false,
)
