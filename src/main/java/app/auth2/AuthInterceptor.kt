package app.auth2

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Main interceptor for authentication. Handles tokens, refresh, and gzip.
 */
internal class AuthInterceptor : Interceptor {
    /**
     * Blocks the calling OkHttp thread until the suspending auth flow finishes.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        runBlocking { AuthNeededInterceptorFunction(chain).invoke() }
}
