/*
 * Carries the moments player's arguments across a Parcel. writeToParcel writes each field in
 * declaration order, and the creator reads them back in exactly that order, so adding, removing or
 * reordering a field must change both sides together. A nullable parcelable is preceded by an int
 * flag, 0 for null and 1 for present. Enums travel as their names and booleans as 0 or 1.
 */
package app.moments

import android.os.Parcel
import android.os.Parcelable
import app.content.mapping.OrientationState
import app.models.ModelArgs
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType
import app.content.mapping.WidgetType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

internal data class MomentsPlayerViewArgs(
    val playerStyle: BlazeMomentsPlayerStyle?,
    val entryId: String,
    val broadcasterId: String,
    val analyticsLabelExpressionRepresentation: String?,
    val widgetType: WidgetType?,
    val playerSessionTracker: OrientationState,
    val momentsAdsConfigType: BlazeMomentsAdsConfigType,
    val momentId: String? = null,
    val isSingleMoment: Boolean = false,
    val cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel,
    val isEmbeddedInContainer: Boolean = false,
    val shouldClearRepoAfterSessionEnd: Boolean = false,
    val clientSourceId: String? = null,
) : Parcelable, ModelArgs {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // This is a presence flag: createFromParcel reads this int first and reads no style
            // when it is 0.
            if (playerStyle == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeParcelable(playerStyle, flags)
            }
            writeString(entryId)
            writeString(broadcasterId)
            writeString(analyticsLabelExpressionRepresentation)
            if (widgetType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                widgetType.writeToParcel(dest, flags)
            }
            playerSessionTracker.writeToParcel(dest, flags)
            // The enum is written by name, and valueOf on the reading side throws if the name is
            // not a constant of the enum.
            writeString(momentsAdsConfigType.name)
            writeString(momentId)
            writeInt(if (isSingleMoment) 1 else 0)
            // cachingLevel defaults to BlazeSDK.cachingLevel when the object is built, and the
            // parcel carries that captured value, not the SDK's value at read time.
            writeString(cachingLevel.name)
            writeInt(if (isEmbeddedInContainer) 1 else 0)
            writeInt(if (shouldClearRepoAfterSessionEnd) 1 else 0)
            writeString(clientSourceId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MomentsPlayerViewArgs> = MomentsPlayerViewArgsCreator()
    }

    /**
     * Rebuilds an instance by reading in the writer's order. entryId, broadcasterId and both enum
     * names use !!, so a null read there throws NullPointerException.
     */
    class MomentsPlayerViewArgsCreator : Parcelable.Creator<MomentsPlayerViewArgs> {
        override fun createFromParcel(parcel: Parcel): MomentsPlayerViewArgs {
            return MomentsPlayerViewArgs(
                playerStyle = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Uses the style class's loader so the nested parcelable can be resolved.
                    @Suppress("DEPRECATION")
                    parcel.readParcelable(BlazeMomentsPlayerStyle::class.java.classLoader)
                },
                entryId = parcel.readString()!!,
                broadcasterId = parcel.readString()!!,
                analyticsLabelExpressionRepresentation = parcel.readString(),
                widgetType = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reads the widget in place with its creator, matching writeToParcel rather
                    // than writeParcelable, so no class name precedes it.
                    WidgetType.CREATOR.createFromParcel(parcel)
                },
                playerSessionTracker = OrientationState.CREATOR.createFromParcel(parcel),
                momentsAdsConfigType = BlazeMomentsAdsConfigType.valueOf(parcel.readString()!!),
                momentId = parcel.readString(),
                isSingleMoment = parcel.readInt() != 0,
                cachingLevel = BlazeCachingLevel.valueOf(parcel.readString()!!),
                isEmbeddedInContainer = parcel.readInt() != 0,
                shouldClearRepoAfterSessionEnd = parcel.readInt() != 0,
                clientSourceId = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MomentsPlayerViewArgs?> {
            return arrayOfNulls(size)
        }
    }
}
