package com.ixsafen.blazesdk.delegates.models

/** Asks the host app whether a media URL is to be played under another URL (e.g. a signed one). */
data class BlazePlaybackModificationRequest(val url: String)
