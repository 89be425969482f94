/*
 * Cancels a running view animation from outside and finishes the waiting coroutine. A boolean
 * flag, shared with the other animation callbacks, makes sure this cleanup runs at most once.
 */
package app.view

import android.view.View
import android.view.ViewPropertyAnimator

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation

class AnimationCancelAction(
    private val wasSuspendWasCancelledFlag: Ref.BooleanRef,
    private val view: View,
    private val visibility: Int,
    private val animator: ViewPropertyAnimator,
    private val endAction: (() -> Unit)?,
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        // The first caller sets the shared flag and does the cleanup; later calls see it set and
        // do nothing.
        if (!wasSuspendWasCancelledFlag.element) {
            wasSuspendWasCancelledFlag.element = true

            view.visibility = visibility
            animator.cancel()
            endAction?.invoke()
            if (continuation.isActive)
                continuation.resume(Unit)
        }
    }
}
