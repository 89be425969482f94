/*
 * One-shot layout listener. On the next layout it resumes a waiting coroutine through
 * ViewAttachResumer, unless a shared flag marks the wait as cancelled.
 */
package app.view

import android.view.View

import kotlin.jvm.internal.Ref

class LayoutChangeListener(
    private val wasSuspendWasCancelledFlag: Ref.BooleanRef,
    private val onLayoutCallback: ViewAttachResumer,
    private val awaitConditionHolder: Ref.ObjectRef<Any?>
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The listener removes itself first so it fires only once. The holder is cleared even when
        // the wait was cancelled.
        v.removeOnLayoutChangeListener(this)

        if (!wasSuspendWasCancelledFlag.element) {
            onLayoutCallback(v)
        }

        awaitConditionHolder.element = null
    }
}
