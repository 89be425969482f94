/*
 * Bundles a moments player style with its activity and view, holding those two only through weak
 * references so this object does not keep them alive.
 */
package app.config

import android.app.Activity
import android.view.View
import androidx.core.graphics.Insets
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import java.lang.ref.WeakReference

class MomentsPlayerState(
    activity: Activity,
    view: View,
    val playerStyle: BlazeMomentsPlayerStyle,
    @Suppress("UNUSED_PARAMETER") flag: Boolean
) {
    val activityRef = WeakReference(activity)
    val viewRef = WeakReference(view)
    val insets: Insets = Insets.NONE
}
