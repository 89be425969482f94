/*
 * Tap payload that stays fixed except for sdkMetadata, which only enrichSDKMetadata sets. Because
 * that property is declared in the body, the data class's equals and hashCode ignore it.
 */
package com.ixsafen.blazesdk.style.shared.models

/**
 * What a player's custom action button hands to the host app when tapped: its id, name and
 * parameters; [visibilityEvaluator], if set, decides from an item's extra info whether it shows.
 */
data class BlazePlayerCustomActionButtonParams(
    val id: String = "",
    val name: String? = null,
    val customParams: Map<String, String> = emptyMap(),
    val visibilityEvaluator: ((Map<*, *>) -> Boolean)? = null,
) {
    /** The extra info of the item the button was tapped on, handed to the host app with the tap. */
    var sdkMetadata: Map<*, *>? = null
        private set

    fun enrichSDKMetadata(extraInfo: Map<*, *>) {
        // Replaces any earlier value with the map as given.
        sdkMetadata = extraInfo
    }
}
