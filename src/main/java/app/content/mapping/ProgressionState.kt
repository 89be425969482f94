/*
 * A mutable holder: the two constructor values are fixed for the session, while the four var
 * fields start null and can be reassigned as the session goes on.
 */
package app.content.mapping

/**
 * A videos player session's progression, for analytics: how the current video started and ended,
 * and the orientation it is watched in.
 */
class ProgressionState(
    /** How the player was opened. */
    val startTrigger: VideosStartTrigger,
    /** The orientation the player opened in. */
    val defaultOrientation: VideosOrientation?,
) {
    /** How the current video started; null for the first one the player opened with. */
    var startProgressionTrigger: OrientationState.StartTrigger? = null

    /** How the previous video ended. */
    var endProgressionTrigger: ExitTrigger? = null

    /**
     * Starts null rather than at defaultOrientation, so readers must fall back to
     * defaultOrientation until it is first set.
     */
    var currentOrientation: VideosOrientation? = null

    /** What made [currentOrientation] change last. */
    var orientationTrigger: VideosOrientationChangeTrigger? = null
}

/** How the videos player was opened. */
enum class VideosStartTrigger {
    AUTO_PLAY,
    WIDGET_FEED,
    DEEPLINK,
    ENTRY_POINT,
    PUSH_NOTIFICATION,
    INLINE_BUTTON,
}

enum class VideosOrientation {
    PORTRAIT,
    LANDSCAPE,
}

enum class VideosOrientationChangeTrigger {
    INITIAL_REQUEST,
    DEVICE_ROTATION,
    BUTTON,
}
