/*
 * Defers reading the access token from TokenManager to a suspending invoke.
 */
package app.auth2

/**
 * Calls [TokenManager.getAccessToken].
 */
internal class AccessTokenContinuation {
    suspend operator fun invoke(): String? = 
        TokenManager.getAccessToken()
}
