/*
 * FIXED_PERCENTAGES is the only entry type the videos player knows.
 */
package com.ixsafen.blazesdk.ads.models.ui

/** Which ads configuration entry the videos player applies; written to a Parcel by name. */
enum class BlazeVideosAdsConfigType {
    FIXED_PERCENTAGES,
}
