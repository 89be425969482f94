/*
 * The player kind that ad and interaction events record in contentType.
 */
package com.ixsafen.blazesdk.analytics.enums

/** The kind of content an analytics event is about. */
enum class ContentType {
    STORY,
    MOMENT,
    VIDEO,
}
