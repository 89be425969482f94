/*
 * Steps the player takes on its own; only advancing to the next page exists.
 */
package app.event

/** A step the player takes by itself (BaseMomentsViewModel.nextEvent). */
enum class PlayerEvent {
    NEXT,
}
