/*
 * A Parcelable enum, so the event can travel in a Bundle or Intent, with CREATOR turning a parcel
 * back into a constant.
 */
package app.parcel.enums

import android.os.Parcel
import android.os.Parcelable

/** What a player broadcasts about itself to its host; written to a Parcel by name. */
enum class PlayerBroadcastEventType : Parcelable {
    PLAYER_EXITED_FULLSCREEN,
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, so renaming a constant changes the parcel.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerBroadcastEventType> = StringEnumParcelCreator()
    }
}
