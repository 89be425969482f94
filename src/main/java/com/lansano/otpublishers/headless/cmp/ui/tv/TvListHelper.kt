/*
 * Places a screen's buttons at the front of a container in the order of their configured
 * positions. It then wires D-pad focus between those buttons and a close button or default view,
 * and shows or hides a divider. addButtons and setupButtonLayout both sort by position, re-insert
 * the views and point nextFocusDownId at the first visible button; addButtons also keeps the
 * sorted list in buttonEntries. The object also holds lists of selected rows and previously
 * focused views, which callers fill and later pass to resetItems and restoreFocus. Being an
 * object, this state is shared by every screen that uses it.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty

/** Lays out a TV screen's buttons in the order of their positions. */
object TvListHelper {

    class ButtonEntry(val button: Button, val position: Int)

    /** The buttons last laid out, in screen order. */
    @JvmStatic
    var buttonEntries: List<ButtonEntry> = emptyList()
        /**
         * Only addButtons replaces the list; callers can read it but not assign it.
         */
        private set

    /**
     * Adds the buttons at the start of group, ordered by position (ties keep their given order): side by side in
     * a bottom bar, one under the other in a column. In a bottom bar, down from the close button
     * leads to the first button.
     */
    @JvmStatic
    fun addButtons(group: ViewGroup, buttons: List<Pair<Button, Int>>, isBottomLayout: Boolean, closeButton: Button) {
        // sortedBy is stable, so for positions 2, 0 and 2 the order becomes the second button,
        // then the first, then the third.
        buttonEntries = buttons.sortedBy { it.second }.map { ButtonEntry(it.first, it.second) }
        // The buttons go first in the group, before what it already holds (such as a QR code).
        for ((index, entry) in buttonEntries.withIndex()) {
            (entry.button.parent as? ViewGroup)?.removeView(entry.button)
            // In a horizontal bar each button keeps its own width; in a column each spans the
            // group's width.
            val params = if (isBottomLayout) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Inserting at the running index puts the buttons at 0, 1, 2 and so on, ahead of the
            // group's earlier children.
            group.addView(entry.button, index, params)
        }
        if (isBottomLayout) {
            // Hidden or gone buttons are skipped; if none is visible, the close button's down
            // target stays as it was.
            buttonEntries.firstOrNull { it.button.visibility == View.VISIBLE }?.let {
                closeButton.nextFocusDownId = it.button.id
            }
        }
    }

    /** The list rows a screen last marked as selected. */
    @JvmStatic
    val items: MutableList<View> = ArrayList()

    /** Clears the rows' selected marks and forgets them. */
    @JvmStatic
    fun resetItems(rows: MutableList<View>) {
        // Rows are unmarked before they are forgotten, otherwise they would keep showing as
        // selected with nothing left to clear them.
        rows.forEach { it.isSelected = false }
        rows.clear()
    }

    /** The views that had focus when a list handed it to another pane, in the order they had it. */
    @JvmStatic
    var focusedViews: ArrayList<View> = ArrayList()

    /** Gives focus back to the last of views that still shows. */
    @JvmStatic
    fun restoreFocus(views: List<View>) {
        // isShown also needs every ancestor to be visible and the view to be attached; when no
        // view qualifies, focus stays where it is.
        views.lastOrNull { it.isShown }?.requestFocus()
    }

    /**
     * A list screen's button bar: confirm, accept and reject take their places in group in the
     * order of their positions; up from each leads to defaultFocus, down from defaultFocus (which
     * takes the focus) to the first shown button (extraButton, the vendor list's tab, last), and
     * the divider shows while one of the three does.
     */
    @JvmStatic
    fun setupButtonLayout(
        group: LinearLayout, confirm: Button, accept: Button, reject: Button, defaultFocus: View, divider: View,
        uiProperty: TvUiProperty?, resources: Resources, extraButton: Button?,
    ) {
        val buttons = listOf(confirm, accept, reject)
        // The three buttons' current child indexes, sorted, are the slots they will share; for
        // indexes 5, 1 and 3 the slots are 1, 3 and 5.
        val places = buttons.map { group.indexOfChild(it) }.sorted()
        // Missing properties fall back to 0, 1 and 2, which keeps confirm, accept, reject; with
        // positions 2, 0 and 1 the order is accept, reject, confirm.
        val ordered = listOf(
            confirm to (uiProperty?.confirmMyChoiceProperty?.position ?: 0),
            accept to (uiProperty?.acceptAllButtonProperty?.position ?: 1),
            reject to (uiProperty?.rejectAllButtonProperty?.position ?: 2),
        ).sortedBy { it.second }.map { it.first }
        // With all three removed, inserting them in ascending slot order puts each back at a slot:
        // accept at 1, reject at 3, confirm at 5 in the example above.
        ordered.forEach { group.removeView(it) }
        ordered.zip(places).forEach { (button, place) -> group.addView(button, place) }
        ordered.forEach { it.nextFocusUpId = defaultFocus.id }
        // Only the three buttons count here; extraButton does not keep the divider visible.
        divider.visibility = if (buttons.any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
        (ordered + listOfNotNull(extraButton)).firstOrNull { it.visibility == View.VISIBLE }?.let {
            // extraButton comes after the three, so it becomes the down target only when none of
            // them is visible; with nothing visible, the target is left unchanged.
            defaultFocus.nextFocusDownId = it.id
        }
        // Focus is taken only after the order and targets are wired, so the first D-pad press
        // already follows them.
        defaultFocus.requestFocus()
    }

    /**
     * Same as setupButtonLayout, with a required tab passed as the extra button.
     */
    @JvmStatic
    fun styleButtonLayout(
        layout: LinearLayout, confirm: Button, accept: Button, reject: Button, selectedView: View, divider: View,
        property: TvUiProperty?, resources: Resources, tab: Button,
    ) = setupButtonLayout(layout, confirm, accept, reject, selectedView, divider, property, resources, tab)
}
