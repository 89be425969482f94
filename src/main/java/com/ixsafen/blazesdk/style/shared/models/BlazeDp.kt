/*
 * A dp length parcelled by hand as a single Int. toPx multiplies by the system display density and
 * rounds, so 40 dp at density 2.75 gives 110 px.
 */
package com.ixsafen.blazesdk.style.shared.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt

/** A length in density-independent pixels, as the SDK's styles give it. */
data class BlazeDp(val value: Int) : Parcelable {
    /** In pixels of this device's screen. */
    val toPx: Int
        get() = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeDp> =
            object : Parcelable.Creator<BlazeDp> {
                // Reads back the one Int that writeToParcel wrote; the two must stay in step.
                override fun createFromParcel(parcel: Parcel): BlazeDp = BlazeDp(parcel.readInt())

                override fun newArray(size: Int): Array<BlazeDp?> = arrayOfNulls(size)
            }
    }
}
