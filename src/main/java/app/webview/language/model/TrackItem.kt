/*
 * Pairs a caption language with optional display details. language returns label itself, so the
 * two always agree, and equality compares label and details.
 */
package app.webview.language.model

import app.language.model.LanguageModel

/** One caption track of a playable: its language, and its details when the track can be shown. */
data class TrackItem(
    val label: LanguageModel,
    val details: Details?,
) {
    val language: LanguageModel
        get() = label

    /** The track's display name and its WebVTT file. */
    data class Details(val name: String?, val url: String? = null)
}
