/*
 * Three levels a story event can name: no localization, the whole story, or a single page.
 */
package com.ixsafen.blazesdk.analytics.enums

/** Which localization, if any, a story event reports. */
enum class StoryLocalizationType {
    NONE,
    STORY,
    PAGE,
}
