package app.remote.errors

/**
 * Service unavailable http error remote.
 *
 * @property code The service unavailable http error code
 */
data class ServiceUnavailableHttpErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : HttpErrorBase()
