/*
 * Progressive MP4, or the adaptive HLS and DASH streaming formats.
 */
package app.models

/** The streaming format of a piece of content's renditions. */
enum class MediaType2 {
    MP4,
    HLS,
    DASH,
}
