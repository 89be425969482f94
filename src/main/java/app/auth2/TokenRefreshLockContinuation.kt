/*
 * Defers TokenManager.refreshTokenLock to a suspending invoke and returns its result untyped.
 */
package app.auth2

/**
 * Calls [TokenManager.refreshTokenLock].
 */
internal class TokenRefreshLockContinuation {
    suspend operator fun invoke(): Any? = 
        TokenManager.refreshTokenLock()
}
