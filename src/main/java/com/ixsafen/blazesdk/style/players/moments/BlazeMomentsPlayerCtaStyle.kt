/*
 * Mutable, parcelable CTA style for moments; the defaults give a visible 120 by 40 dp button with
 * 8 dp corners, placed VERTICAL and aligned FILL. The icon and fontResId stay null unless set.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import kotlinx.parcelize.Parcelize

/** The CTA button of a moment: size, text and where it goes against the button stack. */
@Parcelize
data class BlazeMomentsPlayerCtaStyle(
    var isVisible: Boolean = true,
    var layoutPositioning: BlazeCTAPositioning = BlazeCTAPositioning.VERTICAL,
    var horizontalAlignment: BlazeCTAHorizontalAlignment = BlazeCTAHorizontalAlignment.FILL,
    var width: BlazeDp = BlazeDp(120),
    var height: BlazeDp = BlazeDp(40),
    var cornerRadius: BlazeDp = BlazeDp(8),
    var textSize: Float = 14f,
    var fontResId: Int? = null,
    var icon: BlazeMomentsPlayerCtaIconStyle? = null,
) : Parcelable {
    /** Below the bottom buttons (VERTICAL) or beside them (HORIZONTAL). */
    enum class BlazeCTAPositioning {
        VERTICAL,
        HORIZONTAL,
    }

    /**
     * How the CTA spreads across its row; FILL is the default.
     */
    enum class BlazeCTAHorizontalAlignment {
        START,
        END,
        FILL,
        EQUALLY_SPREAD,
    }
}
