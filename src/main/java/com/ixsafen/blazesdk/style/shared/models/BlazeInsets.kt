/*
 * Four-sided insets parcelled by hand through BlazeDp, with each side written as one Int.
 * writeToParcel hands each side to its BlazeDp, and CREATOR reads four BlazeDp back by position,
 * so both must keep the start, end, top, bottom order. A mismatch would swap values silently
 * instead of failing. BlazeMomentsPlayerChipStyle also passes its padding by position in this
 * order.
 */
package com.ixsafen.blazesdk.style.shared.models

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.utils.BlazeParcelable

/** Margins or paddings on the four sides. */
data class BlazeInsets(
    var start: BlazeDp = BlazeDp(0),
    var end: BlazeDp = BlazeDp(0),
    var top: BlazeDp = BlazeDp(0),
    var bottom: BlazeDp = BlazeDp(0),
) : BlazeParcelable {

    override fun describeContents(): Int = 0

    /** The four sides in dp, in the order CREATOR reads them. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        start.writeToParcel(dest, flags)
        end.writeToParcel(dest, flags)
        top.writeToParcel(dest, flags)
        bottom.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeInsets> =
            object : Parcelable.Creator<BlazeInsets> {
                // Kotlin evaluates arguments left to right, so the reads follow the write order
                // exactly.
                override fun createFromParcel(parcel: Parcel): BlazeInsets =
                    BlazeInsets(
                        BlazeDp.CREATOR.createFromParcel(parcel),
                        BlazeDp.CREATOR.createFromParcel(parcel),
                        BlazeDp.CREATOR.createFromParcel(parcel),
                        BlazeDp.CREATOR.createFromParcel(parcel),
                    )

                override fun newArray(size: Int): Array<BlazeInsets?> = arrayOfNulls(size)
            }
    }
}
