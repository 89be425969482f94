package app.models

import android.os.Parcel
import android.os.Parcelable

data class CTAEnhancementsModel(
    val animationType: AnimationType?,
    val hasSwipeUp: Boolean
) : Parcelable {
    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a 1 and then the enum name, or only a 0 when null. createFromParcel reads the
        // same fields in the same order, so the two must change together.
        animationType?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }

        dest.writeInt(if (hasSwipeUp) 1 else 0)
    }

    /** How a call to action is animated; the players name no kind yet. */
    enum class AnimationType

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CTAEnhancementsModel> = CtaEnhancementsCreator()
    }

    class CtaEnhancementsCreator : Parcelable.Creator<CTAEnhancementsModel> {
        override fun createFromParcel(parcel: Parcel): CTAEnhancementsModel {
            val animationType = if (parcel.readInt() == 0) {
                null
            } else {
                // valueOf throws if the name is not a current AnimationType constant.
                AnimationType.valueOf(parcel.readString()!!)
            }
            // Any nonzero value reads as true.
            val hasSwipeUp = parcel.readInt() != 0
            return CTAEnhancementsModel(animationType, hasSwipeUp)
        }

        override fun newArray(size: Int): Array<CTAEnhancementsModel?> {
            return arrayOfNulls(size)
        }
    }
}
