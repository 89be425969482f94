/*
 * Three values, because on and off only apply while captions can be shown.
 */
package app.content.mapping

/** Whether a playable's captions can be shown, and whether the viewer has them on. */
enum class Availability {
    AVAILABLE_ON,
    AVAILABLE_OFF,
    UNAVAILABLE,
}
