/*
 * Registers a layout callback and returns the action that stops it. The cancel flag is shared
 * between the listener and that action, so cancelling marks the flag and also unregisters the
 * listener.
 */
package app.view

import android.view.View
import app.rx.OnceCancelAction
import kotlin.jvm.internal.Ref

/**
 * Calls [onLayout] after this view's next layout pass. The returned action, run once, stops the
 * wait: the listener is removed and a pending call is skipped.
 */
fun View.addLayoutListener(onLayout: ViewAttachResumer): OnceCancelAction {
    val cancelled = Ref.BooleanRef()
    val pending = Ref.ObjectRef<Any?>()
    val listener = LayoutChangeListener(cancelled, onLayout, pending)
    // The holder can only be filled after the listener exists, because the listener is built with
    // the holder and then stored in it.
    pending.element = listener
    addOnLayoutChangeListener(listener)
    return OnceCancelAction {
        cancelled.element = true
        removeOnLayoutChangeListener(listener)
    }
}
