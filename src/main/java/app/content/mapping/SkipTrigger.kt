/*
 * Singleton Skip start trigger, parcelled as one placeholder int that SkipTriggerCreator reads and
 * discards.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

object SkipTrigger : OrientationState.StartTrigger("Skip"), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SkipTrigger?> = SkipTriggerCreator()
}
