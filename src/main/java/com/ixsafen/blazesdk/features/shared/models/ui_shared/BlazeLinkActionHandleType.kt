/*
 * Two handling choices for tapped links; the enum carries no behaviour itself.
 */
package com.ixsafen.blazesdk.features.shared.models.ui_shared

/** How a link tapped in a player is handled: as a deep link for the host app, or not at all. */
enum class BlazeLinkActionHandleType {
    DEEPLINK,
    NONE,
}
