package app.content.mapping

/** Whether the host lets the player play (BaseMomentsViewModel.onPermissionChanged). */
sealed class PlayerPermission

/** Playback may run. */
object PlayerPermissionAllowed : PlayerPermission()

/** Playback is held paused, e.g. while the host shows something over the player. */
object ActionTarget : PlayerPermission()
