/*
 * There are only two kinds, so an exhaustive when over this enum needs both branches.
 */
package com.ixsafen.blazesdk.delegates.models

/** What a call-to-action button asks the host app to do with its parameter. */
enum class BlazeCTAActionType {
    DEEPLINK,
    WEB,
}
