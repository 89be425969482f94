/*
 * Rebuilds a PlayableKind from its constant name; a null string or unknown name throws rather than
 * returning null.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

class PlayableKindCreator : Parcelable.Creator<PlayableKind?> {
    override fun createFromParcel(parcel: Parcel): PlayableKind? {
        return PlayableKind.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<PlayableKind?> {
        return arrayOfNulls(size)
    }
}
