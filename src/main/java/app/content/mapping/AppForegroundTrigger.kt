/*
 * Singleton start trigger labelled App Foreground; it parcels as one placeholder int, which
 * AppForegroundTriggerCreator reads and discards.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

object AppForegroundTrigger : OrientationState.StartTrigger("App Foreground"), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<AppForegroundTrigger?> = AppForegroundTriggerCreator()
}
