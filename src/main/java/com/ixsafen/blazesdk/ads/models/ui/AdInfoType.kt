/*
 * Lists the two sources an item's ads can use.
 */
package com.ixsafen.blazesdk.ads.models.ui

/** Where a playlist's ads come from: IMA (VAST) or Google custom native ads. */
enum class AdInfoType {
    IMA,
    CUSTOM_NATIVE,
}
