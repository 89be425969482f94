/*
 * Remote error holding only message and cause, with no code at all.
 */
package app.remote.errors

data class TimeoutErrorRemote(
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
