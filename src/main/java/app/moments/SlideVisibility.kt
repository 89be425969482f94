/*
 * A two-state flag for the first-time slide.
 */
package app.moments

/** Whether the moments player's first-time slide is on screen. */
enum class SlideVisibility {
    VISIBLE,
    HIDDEN,
}
