package app.parcel.enums

import android.os.Parcel
import android.os.Parcelable

class StringEnumParcelCreator : Parcelable.Creator<StringEnum> {
    /**
     * Throws if the parcel holds a null string or a name that is not a constant.
     */
    override fun createFromParcel(parcel: Parcel): StringEnum = StringEnum.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<StringEnum?> = arrayOfNulls(size)
}
