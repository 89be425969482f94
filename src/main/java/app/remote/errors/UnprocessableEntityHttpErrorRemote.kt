package app.remote.errors

/**
 * code overrides HttpErrorBase's, so callers can read it through the base type.
 */
internal data class UnprocessableEntityHttpErrorRemote(override val code: Int? = null, override val message: String? = null, override val cause: Exception? = null): HttpErrorBase()
