package com.ixsafen.blazesdk.delegates.models

/** The host app's answer: the URL to play instead, or null to keep the original. */
data class BlazePlaybackModificationResponse(val modifiedURL: String?)
