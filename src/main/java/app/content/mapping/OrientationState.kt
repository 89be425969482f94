/*
 * Parcels the nullable start trigger as an int tag, plus the widget type's name for widget
 * triggers, and reads it back with the same tags. The writer and CREATOR must agree on the numbers
 * 1 to 5, so a new trigger needs a tag on both sides.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

/**
 * A player session's progression: how it started. Travels with the player's arguments.
 */
class OrientationState(var startTrigger: StartTrigger? = null) : Parcelable {

    /**
     * How a player session started: from a widget of some type, or by one of the fixed triggers
     * (skip, app foreground, viewing-mode change).
     */
    sealed class StartTrigger(val name: String) {
        /**
         * A data class, so two widget triggers with the same type compare equal, and every widget
         * trigger carries the name "Widget".
         */
        data class WidgetTrigger(val widgetType: WidgetType) : StartTrigger("Widget")
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (val trigger = startTrigger) {
            // CREATOR has no case for tag 0, so it falls to else and comes back as null, as any
            // unknown tag does.
            null -> dest.writeInt(0)
            is StartTrigger.WidgetTrigger -> {
                dest.writeInt(1)
                // Only the widget case writes a second value; for example,
                // WidgetTrigger(NOTIFICATION) writes 1 and then "NOTIFICATION".
                dest.writeString(trigger.widgetType.name)
            }
            SkipTrigger -> dest.writeInt(2)
            AppForegroundTrigger -> dest.writeInt(3)
            ViewingModeTrigger -> dest.writeInt(4)
            InitialPlayTrigger -> dest.writeInt(5)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrientationState> = object : Parcelable.Creator<OrientationState> {
            override fun createFromParcel(parcel: Parcel): OrientationState = OrientationState(
                when (parcel.readInt()) {
                    // Reads the name written after tag 1; the !! and valueOf throw if the string
                    // is missing or no longer names a WidgetType constant.
                    1 -> StartTrigger.WidgetTrigger(WidgetType.valueOf(parcel.readString()!!))
                    2 -> SkipTrigger
                    3 -> AppForegroundTrigger
                    4 -> ViewingModeTrigger
                    5 -> InitialPlayTrigger
                    else -> null
                },
            )

            override fun newArray(size: Int): Array<OrientationState?> = arrayOfNulls(size)
        }
    }
}
