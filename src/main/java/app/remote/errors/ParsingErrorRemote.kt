/*
 * Remote error that keeps the raw response text, message and cause.
 */
package app.remote.errors

internal data class ParsingErrorRemote(val rawResponse: String? = null, override val message: String? = null, override val cause: Exception? = null): RemoteErrorBase()
