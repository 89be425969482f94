/*
 * There are two steps, NEXT and PREV, and no other direction.
 */
package app.stories.viewer

/** A step past the current story's pages: to the next story or to the previous one. */
enum class PageDirection {
    NEXT,
    PREV,
}
