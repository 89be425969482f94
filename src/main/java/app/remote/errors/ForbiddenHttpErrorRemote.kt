/*
 * An HTTP error value: optional code, message and cause, null by default.
 */
package app.remote.errors

data class ForbiddenHttpErrorRemote(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null,
) : HttpErrorBase()
