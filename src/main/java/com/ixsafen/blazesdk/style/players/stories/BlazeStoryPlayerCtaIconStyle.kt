/*
 * Describes the icon shown on a story player CTA and turns it into and out of a Parcel. The icon
 * has a drawable resource, a positioning and an optional tint. The positioning enum is stored by
 * its name, and the nullable tint is preceded by a presence int.
 */
package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import com.ixsafen.blazesdk.utils.BlazeParcelable

@Keep
data class BlazeStoryPlayerCtaIconStyle(
    /**
     * The resource ID of the icon to display.
     * */
    @DrawableRes var iconResId: Int,
    var iconPositioning: BlazeIconPositioning,
    var iconTint: Int?,
) : BlazeParcelable {

    @Keep
    enum class BlazeIconPositioning {
        START
    }

    companion object {
        /**
         * Creator instance for parcelables
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeStoryPlayerCtaIconStyle> =
            object : Parcelable.Creator<BlazeStoryPlayerCtaIconStyle> {
                override fun createFromParcel(parcel: Parcel): BlazeStoryPlayerCtaIconStyle =
                    BlazeStoryPlayerCtaIconStyle(
                        iconResId = parcel.readInt(),
                        iconPositioning = BlazeIconPositioning.valueOf(parcel.readString()!!),
                        iconTint = if (parcel.readInt() != 0) parcel.readInt() else null
                    )

                override fun newArray(size: Int): Array<BlazeStoryPlayerCtaIconStyle?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(iconResId)
        dest.writeString(iconPositioning.name)
        // A presence marker comes before the tint. A non-null tint writes 1 and then the tint int,
        // while a null tint writes only 0. The reader reads the second int only when the marker is
        // nonzero.
        dest.writeInt(if (iconTint != null) 1 else 0)
        iconTint?.let { dest.writeInt(it) }
    }
}
