/*
 * Icon style for the moments CTA; iconTint stays null unless set.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** An icon on the CTA button and where it sits. */
@Parcelize
data class BlazeMomentsPlayerCtaIconStyle(
    @DrawableRes var iconResId: Int,
    var iconTint: Int? = null,
    var iconPositioning: BlazeIconPositioning = BlazeIconPositioning.START,
) : Parcelable {
    /**
     * START is the only placement offered, and the default.
     */
    enum class BlazeIconPositioning {
        START,
    }
}
