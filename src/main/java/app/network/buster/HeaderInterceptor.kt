/*
 * An OkHttp interceptor that reads the token afresh for each request.
 */
package app.network.buster

import auth.AuthTokenHolder
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the game token that AuthTokenHolder holds with every game API request. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AuthTokenHolder.tokenState().value
        val request = chain.request().newBuilder()
        // With no token the request passes unchanged; header() replaces any Authorization header
        // already present.
        if (token != null) request.header("Authorization", "Bearer $token")
        return chain.proceed(request.build())
    }
}
