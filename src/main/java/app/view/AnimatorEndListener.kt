/*
 * Listens to an animator. When the animation ends, it applies the final visibility, runs the
 * optional end action and resumes the suspended coroutine once. A cancelled animation is passed to
 * a once-only cancel handle instead.
 */
package app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import app.rx.OnceCancelAction

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation

internal class AnimatorEndListener(
    private val wasSuspendWasCancelledFlag: Ref.BooleanRef,
    private val continuation: CancellableContinuation<Unit>,
    private val view: View,
    private val visibility: Int,
    private val endAction: (() -> Unit)?,
    private val cancelHandle: OnceCancelAction,
) : AnimatorListenerAdapter() {
    /**
     * Cancellation goes through the handle rather than through the end path below.
     */
    override fun onAnimationCancel(animation: Animator) {
        cancelHandle.invokeOnce()
    }

    override fun onAnimationEnd(animation: Animator) {
        // The shared flag stops a repeated end, or an earlier cancel, from running the work again.
        if (!wasSuspendWasCancelledFlag.element) {
            wasSuspendWasCancelledFlag.element = true

            // Visibility and the end action are applied only while the coroutine is still active.
            if(continuation.isActive) {
                view.visibility = visibility
                endAction?.invoke()
                continuation.resume(Unit)
            }
        }
    }
}
