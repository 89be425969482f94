package app.remote.errors

/**
 * The server could not be reached (no connection, unknown host).
 */
data class NetworkErrorRemote(
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
