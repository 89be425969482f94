package app.remote.errors

/**
 * Conflict http error remote.
 *
 * @property code The conflict http error code
 */
data class ConflictHttpErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : HttpErrorBase()
