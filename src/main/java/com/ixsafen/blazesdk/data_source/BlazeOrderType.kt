/*
 * Each constant carries its backend spelling in value, for example RecentlyUpdatedFirst.
 */
package com.ixsafen.blazesdk.data_source

/** The order the backend returns content in; value is what the request carries. */
enum class BlazeOrderType(val value: String) {
    RECENTLY_UPDATED_FIRST("RecentlyUpdatedFirst"),
}
