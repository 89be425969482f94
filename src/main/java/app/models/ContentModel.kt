package app.models

/**
 * Represents content with renditions and media type.
 */
data class ContentModel(
    val renditions: List<RenditionsModel>,
    val mediaType: MediaType2
)
