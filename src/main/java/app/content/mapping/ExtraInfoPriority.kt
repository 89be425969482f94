/*
 * Two constants only; the merge's caller decides which one applies.
 */
package app.content.mapping

/** Which map wins on a shared key when a story's and a page's extra info are merged. */
enum class ExtraInfoPriority {
    STORY_WINS,
    PLAYABLE_WINS,
}
