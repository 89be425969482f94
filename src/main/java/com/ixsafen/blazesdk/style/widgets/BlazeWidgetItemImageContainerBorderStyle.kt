/*
 * Holds one border state for each mix of read and live, each given its own colour but otherwise
 * the same defaults. setVisible writes isVisible into all four state objects in place, so anything
 * else holding those instances sees the change.
 */
package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color

/** The ring around a widget item's image, per read state; live items have their own pair. */
data class BlazeWidgetItemImageContainerBorderStyle(
    var readState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.GRAY),
    var unreadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.BLUE),
    var liveReadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.GRAY),
    var liveUnreadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.RED),
) {
    /** Shows or hides the ring in every state. */
    fun setVisible(isVisible: Boolean) {
        // The list exists only to loop over the four states; the state objects themselves are
        // changed.
        listOf(readState, unreadState, liveReadState, liveUnreadState).forEach { it.isVisible = isVisible }
    }
}
