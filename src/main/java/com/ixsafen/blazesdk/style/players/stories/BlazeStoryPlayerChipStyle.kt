/*
 * Holds the look of one story player chip (padding, text, colors and visibility) and turns it into
 * and out of an Android Parcel. writeToParcel and createFromParcel must handle the fields in the
 * same order: first the padding insets, then the text, then the two color ints, then the
 * visibility flag stored as an int.
 */
package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.utils.BlazeParcelable

@Keep
data class BlazeStoryPlayerChipStyle(
    var padding: BlazeInsets,
    /**
     * The text displayed within the chip.
     * */
    var text: String,
    var textColor: Int,
    var backgroundColor: Int,
    /**
     * Determines whether the chip is displayed.
     * */
    var isVisible: Boolean,
) : BlazeParcelable {

    companion object {
        /**
         * Creator instance for parcelables
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeStoryPlayerChipStyle> =
            object : Parcelable.Creator<BlazeStoryPlayerChipStyle> {
                // Reads the fields in exactly the order writeToParcel writes them. The text is
                // read with !!, which relies on the non-nullable text property never being written
                // as null.
                override fun createFromParcel(parcel: Parcel): BlazeStoryPlayerChipStyle =
                    BlazeStoryPlayerChipStyle(
                        padding = BlazeInsets.CREATOR.createFromParcel(parcel),
                        text = parcel.readString()!!,
                        textColor = parcel.readInt(),
                        backgroundColor = parcel.readInt(),
                        isVisible = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<BlazeStoryPlayerChipStyle?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        padding.writeToParcel(dest, flags)
        dest.writeString(text)
        dest.writeInt(textColor)
        dest.writeInt(backgroundColor)
        // Booleans are stored as ints: true is written as 1 and false as 0. On reading, any
        // nonzero int counts as true.
        dest.writeInt(if (isVisible) 1 else 0)
    }
}
