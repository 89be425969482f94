/*
 * Rebuilds AppForegroundTrigger from a parcel by consuming the int written by writeToParcel and
 * returning the same singleton object.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class AppForegroundTriggerCreator : Parcelable.Creator<AppForegroundTrigger?> {
    override fun createFromParcel(parcel: Parcel): AppForegroundTrigger? {
        parcel.readInt()
        return AppForegroundTrigger
    }

    override fun newArray(size: Int): Array<AppForegroundTrigger?> {
        return arrayOfNulls(size)
    }
}
