/*
 * Carries a background image either as a local drawable id or as a URL string.
 */
package widget.mapping

internal data class RemoteImage(
    val resourceId: Int?,
    val resourceUrl: String?
)
