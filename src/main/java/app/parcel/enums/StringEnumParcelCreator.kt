/*
 * Reads a PlayerBroadcastEventType back from a parcel by its constant name. newArray returns a
 * null-filled array of the requested size.
 */
package app.parcel.enums

import android.os.Parcel
import android.os.Parcelable

class StringEnumParcelCreator : Parcelable.Creator<PlayerBroadcastEventType> {
    override fun createFromParcel(parcel: Parcel): PlayerBroadcastEventType = PlayerBroadcastEventType.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<PlayerBroadcastEventType?> = arrayOfNulls(size)
}
