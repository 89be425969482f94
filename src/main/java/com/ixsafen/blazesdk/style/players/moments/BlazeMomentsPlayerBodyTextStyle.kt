/*
 * Mutable, parcelable style for a moment's body text; by default it shows DESCRIPTION at size 14f
 * in white, with the default font while fontResId is null.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import kotlinx.parcelize.Parcelize

/** The body text of a moment and which field of the moment it shows. */
@Parcelize
data class BlazeMomentsPlayerBodyTextStyle(
    var isVisible: Boolean = true,
    var contentSource: BlazeContentSource = BlazeContentSource.DESCRIPTION,
    override var textSize: Float = 14f,
    override var textColor: Int = Color.WHITE,
    override var fontResId: Int? = null,
) : IPlayerItemTextStyle, Parcelable {
    /**
     * Unlike the heading's source, this one also offers CUSTOM_TEXT.
     */
    enum class BlazeContentSource {
        TITLE,
        DESCRIPTION,
        CUSTOM_TEXT,
    }
}
