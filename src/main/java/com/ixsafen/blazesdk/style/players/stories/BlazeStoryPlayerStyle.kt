package com.ixsafen.blazesdk.style.players.stories

import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideStyle

/** The look of the stories player; [base] gives the default, which callers change in place. */
data class BlazeStoryPlayerStyle(
    var firstTimeSlide: BlazeFirstTimeSlideStyle = BlazeFirstTimeSlideStyle(),
) {
    companion object {
        @JvmStatic
        fun base(): BlazeStoryPlayerStyle = BlazeStoryPlayerStyle()
    }
}
