/*
 * A Parcelable argument holder carrying an optional player style, written and read as a single
 * value.
 */
package app.ui.args

import android.os.Parcel
import android.os.Parcelable
import app.ui.style.PlayerStyle

data class FirstTimeSlideArgs(val style: PlayerStyle?) : Parcelable {

    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(parcel.readValue(PlayerStyle::class.java.classLoader) as PlayerStyle?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This single write must match the single read in the parcel constructor.
        parcel.writeValue(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstTimeSlideArgs> {
        override fun createFromParcel(parcel: Parcel): FirstTimeSlideArgs {
            return FirstTimeSlideArgs(parcel)
        }

        override fun newArray(size: Int): Array<FirstTimeSlideArgs?> {
            return arrayOfNulls(size)
        }
    }
}
