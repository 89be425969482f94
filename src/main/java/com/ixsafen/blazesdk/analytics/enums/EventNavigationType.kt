/*
 * Story and moment events pair this with an EventNavigationDirection.
 */
package com.ixsafen.blazesdk.analytics.enums

/** Whether the player or the viewer moved to another item. */
enum class EventNavigationType {
    AUTOMATIC,
    MANUAL,
}
