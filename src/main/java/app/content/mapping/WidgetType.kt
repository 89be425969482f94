/*
 * Uses the same name-based Parcel format as ExitTrigger, but with its CREATOR here, so reading and
 * writing both sit in this file.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

/** The kind of entry that opened a player; written to a Parcel by name. */
enum class WidgetType : Parcelable {
    STANDARD_WIDGET,
    AUTO_PLAY_WIDGET,
    UNKNOWN,
    EPG_ENTRYPOINT_WIDGET,
    NOTIFICATION,
    WIDGET_UI_RENDERER,
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetType> = object : Parcelable.Creator<WidgetType> {
            // Reads the name back with valueOf, which throws when the string is null (the !!) or
            // when it matches no constant, for example after a rename.
            override fun createFromParcel(parcel: Parcel): WidgetType = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<WidgetType?> = arrayOfNulls(size)
        }
    }
}
