/*
 * Sets one margin of a view per call through updateLayoutParams, which reassigns the params and
 * requests a layout. The safe cast turns each call into a no-op when the params carry no margins,
 * for example plain ViewGroup.LayoutParams.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

/** The margins of a view whose layout params take margins; other views are left as they are. */
fun View.setMarginStartCompat(px: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { updateLayoutParams<ViewGroup.MarginLayoutParams> { marginStart = px } }
}

fun View.setMarginEndCompat(px: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = px } }
}

/**
 * topMargin and bottomMargin are absolute sides, while marginStart and marginEnd follow the layout
 * direction.
 */
fun View.setMarginTopCompat(px: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = px } }
}

fun View.setMarginBottomCompat(px: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = px } }
}
