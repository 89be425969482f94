/*
 * States of a player's first-time slide, plus what the host wants once it was shown; Pending lasts
 * until the stored flag is read.
 */
package app.event

/**
 * Whether a player shows its first-time slide: Pending until the stored "visited" flag is read,
 * then Shown or Skipped.
 */
sealed class FirstTimeSlideState {
    object Pending : FirstTimeSlideState()

    object Shown : FirstTimeSlideState()

    object Skipped : FirstTimeSlideState()
}

/** What a host asks for once the slide was shown: show it again or skip it. */
enum class FirstTimeSlideBehavior {
    SHOW,
    SKIP,
}
