/*
 * Each value names one of the optional props blocks that an AnalyticsEvent carries as its
 * event_category.
 */
package com.ixsafen.blazesdk.analytics.enums

/** The category an analytics event belongs to. */
enum class EventCategoryType {
    STORY,
    MOMENT,
    VIDEO,
    AD,
    INTERACTION,
    WIDGET,
}
