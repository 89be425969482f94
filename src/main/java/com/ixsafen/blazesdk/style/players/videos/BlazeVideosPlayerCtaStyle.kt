package com.ixsafen.blazesdk.style.players.videos

/** When the videos player shows its call-to-action button. */
data class BlazeVideosPlayerCtaStyle(
    var visibility: BlazeCTAVisibility? = BlazeCTAVisibility.AlwaysVisible,
) {
    sealed class BlazeCTAVisibility {
        /** Shown for as long as the video plays. */
        object AlwaysVisible : BlazeCTAVisibility()

        /** Shown until [seconds] after the player's overlay hides, then dismissed. */
        data class VisibleAfterOverlayHidden(val seconds: Int) : BlazeCTAVisibility()
    }
}
