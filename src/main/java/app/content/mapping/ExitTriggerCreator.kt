/*
 * Rebuilds an ExitTrigger from its constant name; a null string or unknown name throws instead of
 * returning null.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class ExitTriggerCreator : Parcelable.Creator<ExitTrigger?> {
    override fun createFromParcel(parcel: Parcel): ExitTrigger? {
        return ExitTrigger.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<ExitTrigger?> {
        return arrayOfNulls(size)
    }
}
