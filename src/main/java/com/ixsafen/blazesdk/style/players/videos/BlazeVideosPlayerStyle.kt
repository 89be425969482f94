package com.ixsafen.blazesdk.style.players.videos

/** The look of the videos player; the defaults show the CTA at all times and the exit button on ads. */
data class BlazeVideosPlayerStyle(
    var cta: BlazeVideosPlayerCtaStyle? = BlazeVideosPlayerCtaStyle(),
    var buttons: Buttons = Buttons(),
) {
    data class Buttons(
        var exit: ExitButton = ExitButton(),
    )

    data class ExitButton(
        var isVisibleForAds: Boolean = true,
    )

    companion object {
        @JvmStatic
        fun base(): BlazeVideosPlayerStyle = BlazeVideosPlayerStyle()
    }
}
