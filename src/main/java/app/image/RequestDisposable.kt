/*
 * Wraps a Coil Disposable and passes its disposed state and its dispose call straight through.
 */
package app.image

import coil.request.Disposable

/** A running image request, which the caller may dispose of. */
class RequestDisposable(private val disposable: Disposable) {
    val isDisposed: Boolean get() = disposable.isDisposed

    fun dispose() = disposable.dispose()
}
