package app.lifecycle

import app.auth2.TokenManager

/**
 * Refreshes the token and returns the refresh result.
 */
class RefreshTokenTask(private val token: String?) {
    /**
     * The token, possibly null, is passed unchanged to refreshTokenAndLock.
     */
    suspend fun run() = TokenManager.refreshTokenAndLock(token)
}
