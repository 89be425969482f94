/*
 * Callback that resumes a waiting coroutine with Unit when given a view, and does nothing if the
 * coroutine is no longer active.
 */
package app.view

import android.view.View

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class ViewAttachResumer(private val continuation: CancellableContinuation<Unit>): (View) -> Unit {
    override fun invoke(it: View) {
        if(continuation.isActive)
            continuation.resume(Unit)
    }
}
