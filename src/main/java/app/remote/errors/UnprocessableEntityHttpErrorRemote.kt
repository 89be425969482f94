package app.remote.errors

/**
 * code is its own property here; HttpErrorBase does not keep it.
 */
internal data class UnprocessableEntityHttpErrorRemote(val code: Int? = null, override val message: String? = null, override val cause: Exception? = null): HttpErrorBase()
