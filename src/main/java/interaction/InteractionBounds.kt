package interaction

/**
 * Position and size are both required, although the size's own fields may be null.
 */
internal data class InteractionBounds(
        val position: InteractionPosition,
        val size: InteractionSize
)
