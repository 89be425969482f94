package com.ixsafen.blazesdk.style.shared.models

/** What a player's custom action button hands to the host app when tapped. */
data class BlazePlayerCustomActionButtonParams(
    val customParams: Map<String, String> = emptyMap(),
)
