/*
 * Groups a poster's renditions with an optional, free-form type string.
 */
package app.models

data class PosterModel(
    val renditions : List<RenditionsModel>,
    val type : String?
)
