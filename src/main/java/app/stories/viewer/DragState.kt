/*
 * There is one constant, IDLE, so any DragState value is IDLE.
 */
package app.stories.viewer

/** Whether the user is dragging the stories pager. */
enum class DragState {
    IDLE,
}
