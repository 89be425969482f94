/*
 * Videos player style with a nullable CTA part and one exit button flag; base() builds a new
 * instance each call.
 */
package com.ixsafen.blazesdk.style.players.videos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The look of the videos player; the defaults show the CTA at all times and the exit button on ads. */
@Parcelize
data class BlazeVideosPlayerStyle(
    var cta: BlazeVideosPlayerCtaStyle? = BlazeVideosPlayerCtaStyle(),
    var buttons: Buttons = Buttons(),
) : Parcelable {
    @Parcelize
    data class Buttons(
        var exit: ExitButton = ExitButton(),
    ) : Parcelable

    /**
     * Holds only the ads visibility flag, which defaults to true.
     */
    @Parcelize
    data class ExitButton(
        var isVisibleForAds: Boolean = true,
    ) : Parcelable

    companion object {
        /**
         * Static, so Java can call it on the class.
         */
        @JvmStatic
        fun base(): BlazeVideosPlayerStyle = BlazeVideosPlayerStyle()
    }
}
