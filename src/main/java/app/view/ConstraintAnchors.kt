/*
 * Reads and writes a view's ConstraintLayout anchors by the anchor's id. Both the getter and the
 * setter cast the current layout params to ConstraintLayout.LayoutParams, so they throw
 * ClassCastException for a view outside a ConstraintLayout. Each setter goes through
 * updateLayoutParams, which reassigns the params and so requests a new layout.
 */
package app.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

/** The view's constraint anchors inside a ConstraintLayout, by the anchor view's id. */
var View.startToEnd: Int
    get() = (layoutParams as ConstraintLayout.LayoutParams).startToEnd
    set(value) = updateLayoutParams<ConstraintLayout.LayoutParams> { startToEnd = value }

var View.endToStart: Int
    get() = (layoutParams as ConstraintLayout.LayoutParams).endToStart
    set(value) = updateLayoutParams<ConstraintLayout.LayoutParams> { endToStart = value }

var View.endToEnd: Int
    get() = (layoutParams as ConstraintLayout.LayoutParams).endToEnd
    set(value) = updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = value }

var View.bottomToBottom: Int
    get() = (layoutParams as ConstraintLayout.LayoutParams).bottomToBottom
    set(value) = updateLayoutParams<ConstraintLayout.LayoutParams> { bottomToBottom = value }
