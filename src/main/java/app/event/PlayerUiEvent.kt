package app.event

/**
 * Because this class is sealed, its subclasses must be in this package and module.
 */
sealed class PlayerUiEvent
