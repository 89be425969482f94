package app.event

/** Raised when media must be refreshed while the device is offline. */
object NetworkUnavailable : PlayerUiEvent()
