/*
 * Engine settings with two fields, plus the widget formats a setting chooses between.
 */
package player

/** How a player engine is built: the kind of widget it plays in, and whether it loops its item. */
internal data class PlayerConfig(
    val type: BlazeWidgetFormat,
    val loop: Boolean,
)

/** The kinds of widget a player engine plays in; each gets its own buffering. */
internal enum class BlazeWidgetFormat {
    CAROUSEL,
    FULL_SCREEN_SNACKBAR,
    POP_UP,
}
