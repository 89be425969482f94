/*
 * Remote error storing its own code, since RemoteErrorBase keeps none.
 */
package app.remote.errors

data class UserActivityDataFailure(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : RemoteErrorBase()
