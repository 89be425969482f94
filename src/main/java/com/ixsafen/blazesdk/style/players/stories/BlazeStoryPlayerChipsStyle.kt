package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.ixsafen.blazesdk.utils.BlazeParcelable

@Keep
data class BlazeStoryPlayerChipsStyle(
    /**
     * The style for the ad chip, containing all its configurable properties.
     * @see BlazeStoryPlayerChipStyle
     */
    var ad: BlazeStoryPlayerChipStyle,

    /**
     * The style for the live chip, containing all its configurable properties.
     * @see BlazeStoryPlayerChipStyle
     */
    var live: BlazeStoryPlayerChipStyle,
) : BlazeParcelable {

    companion object {
        /**
         * Creator instance for parcelables
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeStoryPlayerChipsStyle> =
            object : Parcelable.Creator<BlazeStoryPlayerChipsStyle> {
                // Reads ad before live, matching writeToParcel. Swapping only one side would
                // silently hand the ad style to the live chip.
                override fun createFromParcel(parcel: Parcel): BlazeStoryPlayerChipsStyle =
                    BlazeStoryPlayerChipsStyle(
                        ad = BlazeStoryPlayerChipStyle.CREATOR.createFromParcel(parcel),
                        live = BlazeStoryPlayerChipStyle.CREATOR.createFromParcel(parcel)
                    )

                override fun newArray(size: Int): Array<BlazeStoryPlayerChipsStyle?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    /**
     * Each chip writes its full field sequence back to back with no length prefix, so this order
     * must match the creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ad.writeToParcel(dest, flags)
        live.writeToParcel(dest, flags)
    }
}
