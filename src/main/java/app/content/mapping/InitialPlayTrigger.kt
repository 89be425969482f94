package app.content.mapping

/** The player's first item started playing by itself, as the player opened. */
object InitialPlayTrigger : OrientationState.StartTrigger("InitialPlay")
