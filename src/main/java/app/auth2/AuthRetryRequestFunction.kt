/*
 * Refreshes the access token under TokenManager's lock and copies the original request with a
 * Bearer header, which replaces any earlier Authorization. A failed refresh returns null.
 */
package app.auth2

import okhttp3.Request

/**
 * Refreshes the token and rebuilds the request for retry.
 */
internal class AuthRetryRequestFunction(
    private val originalRequest: Request,
) {
    suspend operator fun invoke(): Request? {
        var accessToken = TokenManager.getAccessToken()
        accessToken = TokenManager.refreshTokenAndLock(accessToken).getOrNull()
        return accessToken?.let {
            originalRequest.newBuilder()
                .header("Authorization", "Bearer $it")
                .build()
        }
    }
}
