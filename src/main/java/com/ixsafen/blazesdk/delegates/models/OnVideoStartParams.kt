package com.ixsafen.blazesdk.delegates.models

/** Sent with BlazePlayerEvent.OnVideoStart: the video that started. */
data class OnVideoStartParams(
    val videoId: String,
)
