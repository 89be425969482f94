/*
 * Story events carry this as startType; moment and video events carry it as startTrigger or
 * startTriggerInfo.
 */
package com.ixsafen.blazesdk.analytics.enums

/** How a player session started, as the analytics events report it. */
enum class EventStartTrigger {
    WIDGET,
    WIDGET_AUTO_PLAY,
    DEEPLINK,
    ENTRYPOINT,
    NOTIFICATION,
    INLINE,
    VIEWING_MODE_TRANSITION,
    SKIP,
    APP_FOREGROUND,
}
