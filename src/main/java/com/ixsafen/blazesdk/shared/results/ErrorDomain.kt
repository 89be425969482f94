/*
 * Error areas; the values appear in both BaseSdkError and BlazeResult.Error.
 */
package com.ixsafen.blazesdk.shared.results

/** The SDK area an error comes from. */
enum class ErrorDomain {
    GENERAL,
    INITIALIZATION,
    USER_MANAGEMENT,
    WIDGET,
    PLAYER,
    ENTRY_POINT,
    UNIVERSAL_LINK,
    CONTAINER,
    CONTAINER_TABS,
}
