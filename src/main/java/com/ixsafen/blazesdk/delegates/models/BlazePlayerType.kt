/*
 * One value per player kind, passed with every player callback.
 */
package com.ixsafen.blazesdk.delegates.models

/** The SDK's player kinds, named in the delegates' callbacks. */
enum class BlazePlayerType {
    STORIES,
    MOMENTS,
    VIDEOS,
}
