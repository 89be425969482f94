package app.remote.errors

/**
 * Unauthorized http error remote.
 *
 * @property code The unauthorized http error code
 */
data class UnauthorizedHttpErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : HttpErrorBase()
