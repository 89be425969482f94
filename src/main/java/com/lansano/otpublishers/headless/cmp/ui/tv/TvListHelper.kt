package com.lansano.otpublishers.headless.cmp.ui.tv

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

/** Lays out a TV screen's buttons in the order of their positions. */
object TvListHelper {

    class ButtonEntry(val button: Button, val position: Int)

    /** The buttons last laid out, in screen order. */
    @JvmStatic
    var buttonEntries: List<ButtonEntry> = emptyList()
        private set

    /**
     * Adds the buttons at the start of group, ordered by position (ties keep their given order): side by side in
     * a bottom bar, one under the other in a column. In a bottom bar, down from the close button
     * leads to the first button.
     */
    @JvmStatic
    fun addButtons(group: ViewGroup, buttons: List<Pair<Button, Int>>, isBottomLayout: Boolean, closeButton: Button) {
        buttonEntries = buttons.sortedBy { it.second }.map { ButtonEntry(it.first, it.second) }
        // The buttons go first in the group, before what it already holds (such as a QR code).
        for ((index, entry) in buttonEntries.withIndex()) {
            (entry.button.parent as? ViewGroup)?.removeView(entry.button)
            val params = if (isBottomLayout) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            group.addView(entry.button, index, params)
        }
        if (isBottomLayout) {
            buttonEntries.firstOrNull { it.button.visibility == View.VISIBLE }?.let {
                closeButton.nextFocusDownId = it.button.id
            }
        }
    }
}
