/*
 * Footer gradient for moments, implementing IPlayerGradientStyle with colours as strings, plus an
 * end anchor.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.IPlayerGradientStyle
import kotlinx.parcelize.Parcelize

/** The gradient behind the bottom of a moment, and where it ends. */
@Parcelize
data class BlazeMomentsPlayerFooterGradientStyle(
    override var isVisible: Boolean = true,
    override var startColor: String = "#00000000",
    override var endColor: String = "#A0000000",
    var endPositioning: BlazeEndPositioning = BlazeEndPositioning.BOTTOM_TO_CONTAINER,
) : IPlayerGradientStyle, Parcelable {
    /**
     * BOTTOM_TO_CONTAINER is the default end point.
     */
    enum class BlazeEndPositioning {
        BOTTOM_TO_CONTAINER,
        BOTTOM_TO_SEEKBAR,
    }
}
