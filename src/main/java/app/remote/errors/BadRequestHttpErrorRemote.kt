package app.remote.errors

/**
 * Bad request http error remote.
 *
 * @property code The bad request http error code
 */
data class BadRequestHttpErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : HttpErrorBase()
