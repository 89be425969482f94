package app.event

/** The moments page's play/pause state; [force] marks a state the player imposed (not a tap). */
data class PlayPauseButtonState(
    val isPlaying: Boolean,
    val force: Boolean = false,
    val isToggleEnabled: Boolean = true,
)
