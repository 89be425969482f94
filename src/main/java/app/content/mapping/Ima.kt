/*
 * Wraps an ImaModel as player placeholder content and parcels it by handing both directions to
 * ImaModel, so the parcel holds exactly ImaModel's own layout.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.utils.BlazeParcelable
import ima.ImaModel

/**
 * Represents a content sent to the player, containing IMA data.
 */
internal data class Ima(
    val imaModel: ImaModel
) : PlaceholderContent, BlazeParcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        imaModel.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Ima> {
        override fun createFromParcel(parcel: Parcel): Ima {
            // No type marker is written, so this read must stay paired with ImaModel.writeToParcel
            // above.
            return Ima(ImaModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Ima?> {
            return arrayOfNulls(size)
        }
    }
}
