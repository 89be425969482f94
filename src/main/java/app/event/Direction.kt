/*
 * The two directions a player can page in: forward or back.
 */
package app.event

/** A step between pages of a player: to the next one or back to the previous one. */
enum class Direction {
    NEXT,
    PREV,
}
