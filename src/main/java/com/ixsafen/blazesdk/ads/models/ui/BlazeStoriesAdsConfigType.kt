/*
 * FIXED_PAGES_INDEX is the only entry type the stories player knows.
 */
package com.ixsafen.blazesdk.ads.models.ui

/** Which ads configuration entry the stories player applies; written to a Parcel by name. */
enum class BlazeStoriesAdsConfigType {
    FIXED_PAGES_INDEX,
}
