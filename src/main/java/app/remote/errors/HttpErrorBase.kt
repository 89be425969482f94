package app.remote.errors

/**
 * Http error base.
 *
 * The [code] argument is accepted but not stored.
 *
 * @property message The message
 * @property cause The cause
 */
sealed class HttpErrorBase(
    code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
