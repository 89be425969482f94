/*
 * Holds a possibly null response and, when invoked from a coroutine, forwards it to
 * TokenManager.handleUserManagementResponse, returning its result untyped.
 */
package app.auth2

import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse

/**
 * Passes a user management response to [TokenManager.handleUserManagementResponse].
 */
internal class UserManagementResponseContinuation(
    private val response: UserManagementResponse?,
) {
    suspend operator fun invoke(): Any? = 
        TokenManager.handleUserManagementResponse(response)
}
