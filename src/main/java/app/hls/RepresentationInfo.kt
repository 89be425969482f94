/*
 * Pairs a DASH representation with its first base URL, empty when none.
 */
package app.hls

import androidx.media3.exoplayer.dash.manifest.Representation

internal data class RepresentationInfo(
    val representation: Representation
) {
    val baseUrl: String = representation.baseUrls.firstOrNull()?.url ?: ""
}
