/*
 * cancel() only calls invokeOnce(), so that is the one method to implement.
 */
package app.rx

/** Something that can be called off, such as an observation (see OnceCancelAction). */
interface Cancellable {
    fun invokeOnce()

    fun cancel() = invokeOnce()
}
