/*
 * Rebuilds ViewingModeTrigger by reading and discarding the placeholder int, which keeps the
 * parcel position aligned, and returning the singleton.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class ViewingModeTriggerCreator : Parcelable.Creator<ViewingModeTrigger?> {
    override fun createFromParcel(parcel: Parcel): ViewingModeTrigger? {
        parcel.readInt()
        return ViewingModeTrigger
    }

    override fun newArray(size: Int): Array<ViewingModeTrigger?> {
        return arrayOfNulls(size)
    }
}
