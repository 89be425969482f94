package app.event

/**
 * Because this class is sealed, its subclasses must be in this package and module.
 */
sealed class PlayerUiEvent

/** The player is ready to play its current item. */
object PlayerReadyEvent : PlayerUiEvent()

/** The player paused. */
object PlayerPauseEvent : PlayerUiEvent()

/** A moments slide was shown over the player. */
object MomentsSlideShownEvent : PlayerUiEvent()
