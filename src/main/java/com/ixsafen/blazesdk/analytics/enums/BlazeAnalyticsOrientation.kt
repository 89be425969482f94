/*
 * The two orientations a video event carries in its orientationMode field.
 */
package com.ixsafen.blazesdk.analytics.enums

/** The video player's orientation as the events report it. */
enum class BlazeAnalyticsOrientation {
    PORTRAIT,
    LANDSCAPE,
}
