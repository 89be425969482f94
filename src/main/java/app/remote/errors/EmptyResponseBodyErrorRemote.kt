/*
 * Remote error with optional code, message and cause, all null by default.
 */
package app.remote.errors

data class EmptyResponseBodyErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
