/*
 * Singleton start trigger for a viewing mode transition, parcelled as one placeholder int that
 * ViewingModeTriggerCreator reads back and discards.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

object ViewingModeTrigger : OrientationState.StartTrigger("Viewing Mode Transition"), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ViewingModeTrigger?> = ViewingModeTriggerCreator()
}
