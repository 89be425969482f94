/*
 * Reads one string from the parcel and turns it into an Orientation2 with valueOf; a null string
 * throws.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class MediaKindCreator : Parcelable.Creator<Orientation2> {
    override fun createFromParcel(parcel: Parcel): Orientation2 {
        return Orientation2.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<Orientation2?> = arrayOfNulls(size)
}
