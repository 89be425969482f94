package com.ixsafen.blazesdk.delegates.models

/** Sent with BlazePlayerEvent.OnStoryStart: the story that started. */
data class OnStoryStartParams(
    val storyId: String,
)
