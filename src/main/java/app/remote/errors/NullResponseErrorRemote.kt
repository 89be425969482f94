/*
 * Remote error data holder with optional code, message and cause.
 */
package app.remote.errors

internal data class NullResponseErrorRemote(val code: Int? = null, override val message: String? = null, override val cause: Exception? = null): RemoteErrorBase()
