/*
 * Heading text style for moments, implementing IPlayerItemTextStyle; by default it shows the TITLE
 * at size 16f in white.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import kotlinx.parcelize.Parcelize

/** The heading text of a moment and which field of the moment it shows. */
@Parcelize
data class BlazeMomentsPlayerHeadingTextStyle(
    var isVisible: Boolean = true,
    var contentSource: BlazeContentSource = BlazeContentSource.TITLE,
    override var textSize: Float = 16f,
    override var textColor: Int = Color.WHITE,
    override var fontResId: Int? = null,
) : IPlayerItemTextStyle, Parcelable {
    /**
     * Offers only TITLE and DESCRIPTION; unlike the body text, there is no CUSTOM_TEXT.
     */
    enum class BlazeContentSource {
        TITLE,
        DESCRIPTION,
    }
}
