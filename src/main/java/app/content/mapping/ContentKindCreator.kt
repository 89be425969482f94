/*
 * Rebuilds a ContentKind by reading one string and passing it to ContentKind.valueOf; a null
 * string throws at !!.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class ContentKindCreator : Parcelable.Creator<ContentKind> {
    override fun createFromParcel(parcel: Parcel): ContentKind {
        return ContentKind.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<ContentKind?> {
        return arrayOfNulls(size)
    }
}
