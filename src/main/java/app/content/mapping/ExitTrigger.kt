/*
 * Each constant goes into a Parcel as its name string, and reading is left to ExitTriggerCreator,
 * so renaming a constant changes what gets written.
 */
package app.content.mapping

import android.os.Parcel
import android.os.Parcelable

/** What ended a player session; written to a Parcel by name. */
enum class ExitTrigger : Parcelable {
    Swipe,
    PullDown,
    Tap,
    Right,
    Left,
    Previous,
    VideoFinished,
    CloseButton,
    AppClose,
    BackButton,
    CompletedAllPlayables,
    ExpiredStoriesAtEnd,
    AppForeground,
    WidgetUIRendererTrigger,
    ViewingModeTransition,
    ;

    /**
     * Zero because the parcel holds only a string and no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExitTrigger?> = ExitTriggerCreator()
    }
}
