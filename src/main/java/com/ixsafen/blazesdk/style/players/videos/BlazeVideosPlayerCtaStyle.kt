/*
 * Chooses when the videos player shows its CTA; visibility is nullable and defaults to
 * AlwaysVisible.
 */
package com.ixsafen.blazesdk.style.players.videos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** When the videos player shows its call-to-action button. */
@Parcelize
data class BlazeVideosPlayerCtaStyle(
    var visibility: BlazeCTAVisibility? = BlazeCTAVisibility.AlwaysVisible,
) : Parcelable {
    /**
     * Sealed and parcelable so each case travels through Parcelize; only the timed case carries
     * data.
     */
    sealed class BlazeCTAVisibility : Parcelable {
        /** Shown for as long as the video plays. */
        @Parcelize
        object AlwaysVisible : BlazeCTAVisibility()

        /** Shown until [seconds] after the player's overlay hides, then dismissed. */
        @Parcelize
        data class VisibleAfterOverlayHidden(val seconds: Int) : BlazeCTAVisibility()
    }
}
