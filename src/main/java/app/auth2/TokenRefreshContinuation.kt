/*
 * Defers TokenManager.refreshToken to a suspending invoke and returns the token or null.
 */
package app.auth2

/**
 * Calls [TokenManager.refreshToken].
 */
internal class TokenRefreshContinuation {
    suspend operator fun invoke(): String? = 
        TokenManager.refreshToken()
}
