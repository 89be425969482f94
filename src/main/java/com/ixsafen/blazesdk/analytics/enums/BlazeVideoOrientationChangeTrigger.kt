/*
 * Carried in a video event's orientationChangeTrigger field, next to the new orientation.
 */
package com.ixsafen.blazesdk.analytics.enums

/** What changed the video player's orientation. */
enum class BlazeVideoOrientationChangeTrigger {
    INITIAL_REQUEST,
    DEVICE_ROTATION,
    BUTTON,
}
