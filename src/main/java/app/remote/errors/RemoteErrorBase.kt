package app.remote.errors

/**
 * Remote error base.
 *
 * The [code] argument is accepted but not stored.
 *
 * @property message The message
 * @property cause The cause
 */
sealed class RemoteErrorBase(
    code: Int? = null,
    open val message: String? = null,
    open val cause: Exception? = null,
) : ModelBase<Nothing>()
