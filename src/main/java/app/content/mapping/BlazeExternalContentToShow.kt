package app.content.mapping

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.utils.BlazeParcelable

/**
 * Represents a content to show in the player, with information about whether it was already
 * shown, or should be shown.
 */
data class BlazeExternalContentToShow(
    var didShow: Boolean = false,
    var shouldShow: Boolean = true,
    val content: PlaceholderContent
) : BlazeParcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as ints, 1 or 0. createFromParcel must read them in this same
        // order: didShow, shouldShow, then content.
        dest.writeInt(if (didShow) 1 else 0)
        dest.writeInt(if (shouldShow) 1 else 0)
        dest.writeParcelable(content, flags)
    }

    /**
     * Creator used to read this class back from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BlazeExternalContentToShow> {
        override fun createFromParcel(parcel: Parcel): BlazeExternalContentToShow {
            // A null content in the parcel throws here because of the !! on readParcelable.
            return BlazeExternalContentToShow(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable<PlaceholderContent>(BlazeExternalContentToShow::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<BlazeExternalContentToShow?> {
            return arrayOfNulls(size)
        }
    }
}
