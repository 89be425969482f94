/*
 * Configures the story player call-to-action: its corner radius, text size, optional font,
 * optional icon style and visibility. It turns all of these into and out of a Parcel in a fixed
 * order. The nested BlazeDp and icon styles write their own fields inline into the same parcel, so
 * the reader must consume them at the same positions.
 */
package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.FontRes
import androidx.annotation.Keep

import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.utils.BlazeParcelable

@Keep
data class BlazeStoryPlayerCtaStyle(
    var cornerRadius: BlazeDp,
    var textSize: Float,
    /**
     * Font resource used for text rendering.
     */
    @FontRes var fontResId: Int?,
    var icon: BlazeStoryPlayerCtaIconStyle? = null,
    /**
     * Determines whether the CTA is displayed.
     * */
    var isVisible: Boolean,
) : BlazeParcelable {

    companion object {
        /**
         * Creator instance for parcelables
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeStoryPlayerCtaStyle> =
            object : Parcelable.Creator<BlazeStoryPlayerCtaStyle> {
                // Both fontResId and icon are preceded by a presence int. A marker of 0 means the
                // field is null, and nothing more is read for that field.
                override fun createFromParcel(parcel: Parcel): BlazeStoryPlayerCtaStyle =
                    BlazeStoryPlayerCtaStyle(
                        cornerRadius = BlazeDp.CREATOR.createFromParcel(parcel),
                        textSize = parcel.readFloat(),
                        fontResId = if (parcel.readInt() != 0) parcel.readInt() else null,
                        icon = if (parcel.readInt() != 0) {
                            BlazeStoryPlayerCtaIconStyle.CREATOR.createFromParcel(
                                parcel
                            )
                        } else {
                            null
                        },
                        isVisible = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<BlazeStoryPlayerCtaStyle?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order is cornerRadius, textSize, the font marker and id, the icon marker and icon
     * fields, then visibility. For example, a null font and a null icon write the ints 0 and 0
     * just before the visibility int. Any change here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        cornerRadius.writeToParcel(dest, flags)
        dest.writeFloat(textSize)
        dest.writeInt(if (fontResId != null) 1 else 0)
        fontResId?.let { dest.writeInt(it) }
        dest.writeInt(if (icon != null) 1 else 0)
        icon?.writeToParcel(dest, flags)
        // Visibility is written last, after the nested icon fields. If the icon marker and fields
        // were out of step, this value would be read from the wrong position.
        dest.writeInt(if (isVisible) 1 else 0)
    }
}
