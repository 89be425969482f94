/*
 * Maps IMA's event types onto the SDK's enum by equal names, so from never produces AD_REQUESTED.
 */
package com.ixsafen.blazesdk.ads.ima

import androidx.annotation.Keep
import com.google.ads.interactivemedia.v3.api.AdEvent

/**
 * IMA ad events as the SDK reports them to the app's delegate.
 */
@Keep
enum class BlazeIMAHandlerEventType {
    AD_REQUESTED,
    LOADED,
    STARTED,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETED,
    ALL_ADS_COMPLETED,
    CLICKED,
    TAPPED,
    SKIPPED,
    PAUSED,
    RESUMED,
    OTHER;

    /**
     * Matching is by name: IMA's STARTED gives STARTED, and a type with no entry of the same name
     * gives OTHER.
     */
    companion object {
        /** The IMA event type's counterpart; OTHER for the types the delegate isn't told apart. */
        fun from(type: AdEvent.AdEventType): BlazeIMAHandlerEventType =
            entries.firstOrNull { it != AD_REQUESTED && it != OTHER && it.name == type.name } ?: OTHER
    }
}
