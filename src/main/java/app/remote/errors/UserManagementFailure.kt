/*
 * Remote error with nullable code, message and cause; a ModelBase<Nothing> result.
 */
package app.remote.errors

data class UserManagementFailure(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
