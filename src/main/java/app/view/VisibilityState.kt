/*
 * Names the two ways a hidden view can be hidden.
 */
package app.view

/** How a hidden view gives up its place: GONE frees its layout space, INVISIBLE keeps it. */
enum class VisibilityState {
    GONE,
    INVISIBLE,
}
