/*
 * Describes one media file: its URL, optional bit rate, file size and aspect ratio.
 */
package app.models

data class RenditionsModel(
    val url: String,
    val bitRate: Float?,
    val fileSize: Float?,
    val aspectRatio: AspectRatioDimensionModel?
)
