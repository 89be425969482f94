/*
 * Thin wrappers over View.visibility, with visible and gone as aliases of show and hide.
 */
package app.view

import android.view.View

/**
 * Makes the view visible, so it takes its layout space again.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view and frees its layout space. */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view and keeps its layout space. */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.visible() = show()

fun View.gone() = hide()

/** Shows the view, or hides it keeping its layout space. */
fun View.setVisibleOrInvisible(isVisible: Boolean) {
    if (isVisible) show() else makeInvisible()
}
