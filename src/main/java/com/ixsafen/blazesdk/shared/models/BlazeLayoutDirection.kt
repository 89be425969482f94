/*
 * Direction values for forcing the SDK's layout.
 */
package com.ixsafen.blazesdk.shared.models

/** The layout direction the SDK's screens are forced to, if any. */
enum class BlazeLayoutDirection {
    LTR,
    RTL,
}
