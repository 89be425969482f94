package app.content.mapping

/** Whether the user may touch the player right now (BaseMomentsViewModel.eventFlow). */
sealed class ContentBase2

object UiInteractionEnabled : ContentBase2()

object UiInteractionDisabled : ContentBase2()
