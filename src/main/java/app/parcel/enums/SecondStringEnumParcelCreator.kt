/*
 * Rebuilds a SecondStringEnum from a parcel by its constant name. A null string or an unknown name
 * throws.
 */
package app.parcel.enums

import android.os.Parcel
import android.os.Parcelable

class SecondStringEnumParcelCreator : Parcelable.Creator<SecondStringEnum> {
    override fun createFromParcel(parcel: Parcel): SecondStringEnum =
        SecondStringEnum.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<SecondStringEnum?> = arrayOfNulls(size)
}
