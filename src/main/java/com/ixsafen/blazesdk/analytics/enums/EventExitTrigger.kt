/*
 * Story and ad events carry this as endType, and moment, video and ad events carry it as
 * exitTrigger; the values cover gestures, playback ending and app lifecycle.
 */
package com.ixsafen.blazesdk.analytics.enums

/** Why a player session ended, as the analytics events report it. */
enum class EventExitTrigger {
    SWIPE,
    SWIPE_DOWN,
    USER_SWIPE_TO_DISMISS,
    SKIP,
    USER_SKIP_NEXT,
    USER_SKIP_PREVIOUS,
    VIDEO_FINISHED,
    CLOSE_BUTTON,
    APP_CLOSE,
    BACK_BUTTON,
    STORIES_COMPLETED,
    ASSETS_EXPIRY,
    APP_BACKGROUND,
    INLINE,
    VIEWING_MODE_TRANSITION,
}
