/*
 * Holds a drawable resource and an optional tint and makes them Parcelable. writeToParcel writes
 * the resource, then either a 1 flag followed by the tint or a lone 0 flag. IconSpecCreator reads
 * the values back in that same order.
 */
package widget

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.ixsafen.blazesdk.utils.BlazeParcelable

class IconSpec(
    @DrawableRes val iconRes: Int,
    val tint: Int?,
) : BlazeParcelable {
    private class IconSpecCreator : Parcelable.Creator<IconSpec> {
        override fun createFromParcel(parcel: Parcel): IconSpec = IconSpec(
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<IconSpec?> = arrayOfNulls(size)
    }

    companion object {
        @[Suppress("unused") JvmField]
        /**
         * Android finds this field by the name CREATOR when it recreates the object from a parcel.
         */
        val CREATOR: Parcelable.Creator<IconSpec> = IconSpecCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(iconRes)

        tint?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }
}
