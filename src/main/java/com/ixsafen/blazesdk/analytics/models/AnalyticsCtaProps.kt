/*
 * Pairs a CTA display mode with an optional overlay-hidden delay in seconds; video events carry it
 * in their cta field.
 */
package com.ixsafen.blazesdk.analytics.models

import androidx.annotation.Keep

/** How the video player's call to action was set to show, as the video events report it. */
@Keep
data class AnalyticsCtaProps(
    val type: CtaConfigType,
    val overlayHiddenDelayInSeconds: Int?,
) {
    enum class CtaConfigType {
        AlwaysVisible,
        VisibleAfterOverlayHidden,
    }
}
