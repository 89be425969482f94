/*
 * Groups the stories player's style: first-time slide, header gradient, progress bar colours and
 * exit button. The top class implements BlazeParcelable while the nested styles are plain
 * Parcelable, all generated by @Parcelize, so the whole tree can be parcelled. Each base() call
 * builds new nested instances, so changing one result never alters another; copy() is shallow and
 * shares the nested objects. The header gradient here is its own class and does not implement
 * IPlayerGradientStyle.
 */
package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideStyle
import com.ixsafen.blazesdk.utils.BlazeParcelable
import kotlinx.parcelize.Parcelize

/** The look of the stories player; [base] gives the default, which callers change in place. */
@Parcelize
data class BlazeStoryPlayerStyle(
    var firstTimeSlide: BlazeFirstTimeSlideStyle = BlazeFirstTimeSlideStyle(),
    var headerGradient: BlazeStoryPlayerHeaderGradientStyle = BlazeStoryPlayerHeaderGradientStyle(),
    var progressBar: BlazeStoryPlayerProgressBarStyle = BlazeStoryPlayerProgressBarStyle(),
    var buttons: BlazeStoryPlayerButtonsStyle = BlazeStoryPlayerButtonsStyle(),
) : BlazeParcelable {
    companion object {
        @JvmStatic
        fun base(): BlazeStoryPlayerStyle = BlazeStoryPlayerStyle()
    }
}

/** The gradient behind a page's header, from [startColor] at the top to [endColor] (hex colours). */
@Parcelize
data class BlazeStoryPlayerHeaderGradientStyle(
    var isVisible: Boolean = true,
    var startColor: String = "#80000000",
    var endColor: String = "#00000000",
) : Parcelable

/** The player's buttons. */
@Parcelize
data class BlazeStoryPlayerButtonsStyle(
    var exit: BlazeStoryPlayerButtonStyle = BlazeStoryPlayerButtonStyle(),
) : Parcelable

/** One button: whether it shows, and whether it also shows on ad pages. */
@Parcelize
data class BlazeStoryPlayerButtonStyle(
    var isVisible: Boolean = true,
    var isVisibleForAds: Boolean = true,
) : Parcelable
