/*
 * A call-to-action (type, text, URL, colors, optional enhancements) that can be passed through a
 * Parcel. writeToParcel and the private parcel constructor must stay in lockstep: each nullable
 * field is preceded by an int flag (0 for null, 1 for present), and fields are read in the exact
 * order they are written.
 */
package app.models

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType

data class CtaModel(
    val type: BlazeLinkActionHandleType?,
    val text: String,
    val url: String,
    val backgroundColor: String,
    val textColor: String,
    val enhancements: CTAEnhancementsModel?
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; any change in order would hand
     * values to the wrong fields or fail on the non-null assertions.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else BlazeLinkActionHandleType.valueOf(parcel.readString()!!) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) CTAEnhancementsModel.CREATOR.createFromParcel(parcel) else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type is stored by its enum name and restored with valueOf, so a name that no longer
        // exists throws on read.
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        parcel.writeString(text)
        parcel.writeString(url)
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        if (enhancements == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            enhancements.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CtaModel> {
        override fun createFromParcel(parcel: Parcel): CtaModel = CtaModel(parcel)
        override fun newArray(size: Int): Array<CtaModel?> = arrayOfNulls(size)
    }
}
