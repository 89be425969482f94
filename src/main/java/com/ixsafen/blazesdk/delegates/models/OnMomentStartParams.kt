package com.ixsafen.blazesdk.delegates.models

/** Sent with BlazePlayerEvent.OnMomentStart: the moment that started and where it is in the list. */
data class OnMomentStartParams(
    val playableId: String,
    val momentIndex: Int,
    val totalMoments: Int,
)
