/*
 * A URL to cache, with its media type and optional bitrate and size.
 */
package app.content.mapping

import app.models.MediaType2

data class Cacheable(
    val url: String,
    val bitRate: Float? = null,
    val fileSize: Float? = null,
    val mediaType: MediaType2,
)
