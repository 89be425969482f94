/*
 * Gathers every part style of the moments player into one mutable, parcelable tree, each part
 * built with its own defaults. Because base() returns a new instance and every field is a var,
 * callers can change their own copy in place without touching another. The data class copy() is
 * shallow, though, so copies share the nested part objects. followEntity is the only nullable part
 * and stays null unless set.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideStyle
import com.ixsafen.blazesdk.style.players.BlazePlayerDisplayMode
import kotlinx.parcelize.Parcelize

/** The look of the moments player; [base] gives the default, which callers change in place. */
@Parcelize
data class BlazeMomentsPlayerStyle(
    var playerDisplayMode: BlazePlayerDisplayMode = BlazePlayerDisplayMode.FIXED_RATIO_9_16,
    var bottomComponentsAlignment: BlazeBottomComponentsAlignment = BlazeBottomComponentsAlignment.DefaultAlignment,
    var headingText: BlazeMomentsPlayerHeadingTextStyle = BlazeMomentsPlayerHeadingTextStyle(),
    var bodyText: BlazeMomentsPlayerBodyTextStyle = BlazeMomentsPlayerBodyTextStyle(),
    var headerGradient: BlazeMomentsPlayerHeaderGradientStyle = BlazeMomentsPlayerHeaderGradientStyle(),
    var footerGradient: BlazeMomentsPlayerFooterGradientStyle = BlazeMomentsPlayerFooterGradientStyle(),
    var buttons: BlazeMomentsPlayerButtonsStyle = BlazeMomentsPlayerButtonsStyle(),
    var cta: BlazeMomentsPlayerCtaStyle = BlazeMomentsPlayerCtaStyle(),
    var chips: BlazeMomentsPlayerChipsStyle = BlazeMomentsPlayerChipsStyle(),
    var seekBar: BlazeMomentsPlayerSeekBarStyle = BlazeMomentsPlayerSeekBarStyle(),
    var followEntity: BlazeMomentsPlayerFollowEntityStyle? = null,
    var firstTimeSlide: BlazeFirstTimeSlideStyle = BlazeFirstTimeSlideStyle(),
) : Parcelable {
    /** How the CTA, texts and button stack line up at the bottom of a page. */
    enum class BlazeBottomComponentsAlignment {
        /**
         * The initial value of bottomComponentsAlignment.
         */
        DefaultAlignment,
        AlignBottomUI,
        AlignEndToCta,
    }

    companion object {
        /**
         * Lets Java callers call base() on the class itself.
         */
        @JvmStatic
        fun base(): BlazeMomentsPlayerStyle = BlazeMomentsPlayerStyle()
    }
}
