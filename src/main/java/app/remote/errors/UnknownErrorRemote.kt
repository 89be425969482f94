package app.remote.errors

/**
 * Unknown error remote.
 *
 * @property code The error code
 */
data class UnknownErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
