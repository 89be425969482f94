/*
 * Runs the callback on the first attach to a window. It unregisters itself from the stored view
 * before calling the callback.
 */
package app.view

import android.view.View

class OneShotAttachListener(
    private val view: View,
    private val callback: (View) -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        this.view.removeOnAttachStateChangeListener(this)
        callback(view)
    }

    override fun onViewDetachedFromWindow(view: View) = Unit
}
