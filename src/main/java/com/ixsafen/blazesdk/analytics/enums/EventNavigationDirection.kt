/*
 * Story and moment events carry this next to their navigationType.
 */
package com.ixsafen.blazesdk.analytics.enums

/** Which way the viewer moved between items. */
enum class EventNavigationDirection {
    FORWARD,
    BACKWARD,
}
