/*
 * Answers OkHttp's authentication challenge by retrying only requests whose Retrofit method
 * carries AuthNeeded. It blocks the calling thread while AuthRetryRequestFunction refreshes the
 * token, and any other request, or a failed refresh, yields null, so OkHttp stops retrying.
 */
package app.auth2

import app.view.isNotNull

import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.Invocation

/**
 * Authenticator for auth endpoints. Checks for @AuthNeeded annotation.
 */
internal class AuthNeededAuthenticator: Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val originalRequest = response.request

        return originalRequest.tag(Invocation::class.java)
            ?.method()?.getAnnotation(AuthNeeded::class.java)
            ?.takeIf { it.isNotNull() }
            ?.let { runBlocking { AuthRetryRequestFunction(originalRequest).invoke() } }
    }
}
