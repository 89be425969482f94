package app.content.mapping

import android.os.Parcelable

/** Content handed to a player from outside its list, to be shown in place of a placeholder (an IMA ad). */
interface PlaceholderContent : Parcelable
