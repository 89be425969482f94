/*
 * EVERY_X_MOMENTS is the only entry type, so every parcel holds that name.
 */
package com.ixsafen.blazesdk.ads.models.ui

/** Which ads configuration entry the moments player applies; written to a Parcel by name. */
enum class BlazeMomentsAdsConfigType {
    EVERY_X_MOMENTS,
}
