/*
 * Rebuilds SkipTrigger by consuming the placeholder int from writeToParcel and returning the one
 * shared instance.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class SkipTriggerCreator : Parcelable.Creator<SkipTrigger?> {
    override fun createFromParcel(parcel: Parcel): SkipTrigger? {
        parcel.readInt()
        return SkipTrigger
    }

    override fun newArray(size: Int): Array<SkipTrigger?> {
        return arrayOfNulls(size)
    }
}
