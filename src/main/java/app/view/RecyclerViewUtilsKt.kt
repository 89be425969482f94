/*
 * Turns off nested scrolling and overscroll effects on a RecyclerView. Any throwable goes to the
 * SDK's global catcher instead of crashing.
 */
package app.view

import androidx.recyclerview.widget.RecyclerView

import com.ixsafen.blazesdk.shared.BlazeSDK

fun RecyclerView.disableScrollEffects() {
    try {
        isNestedScrollingEnabled = false
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    } catch (t: Throwable) {
        BlazeSDK.globalThrowableCatcher(t, null)
    }
}
