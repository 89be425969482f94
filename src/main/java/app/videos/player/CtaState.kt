/*
 * Three stages of the call-to-action button, from shown to dismissed.
 */
package app.videos.player

/** Where the current video's call-to-action button stands. */
enum class CtaState {
    CTA_VISIBLE,
    CTA_SCHEDULED_TO_DISMISS,
    CTA_DISMISSED,
}
