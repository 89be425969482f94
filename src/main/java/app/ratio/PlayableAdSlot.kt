package app.ratio

/** The 1-based slot of a list load; the videos player picks a rendition's aspect ratio by it. */
@JvmInline
value class AdSlotPosition(val value: Int)

/** Where a list of playables is placed: its [position]. */
data class PlayableAdSlot(val position: AdSlotPosition)
