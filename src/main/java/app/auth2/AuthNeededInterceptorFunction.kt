/*
 * Builds and sends each outgoing request through the OkHttp chain: it sets User-Agent, then looks
 * up AuthNeeded and GzipCompressed on the Retrofit method in the request's Invocation tag. For
 * AuthNeeded it gets a token from TokenManager, attaches it as a Bearer header and throws
 * BlazeException.SdkError if TokenManager's access token differs from the one read at the start.
 * Gzip wrapping applies only when the auth branch did not already proceed.
 */
package app.auth2

import app.annotations.GzipCompressed
import app.errors.InternalErrorReporter
import app.style.getUserAgent
import app.view.isNotNull

import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import com.ixsafen.blazesdk.shared.results.GenericSdkError
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation
import kotlinx.coroutines.sync.withLock

/**
 * Adds the User-Agent header, builds the authenticated/gzip-wrapped request and proceeds.
 */
internal class AuthNeededInterceptorFunction(
    private val chain: Interceptor.Chain,
) {
    suspend operator fun invoke(): Response {
        var modifiedRequest = chain.request().newBuilder()
            .header("User-Agent", getUserAgent()).build()

        val authNeededAnnotation = modifiedRequest.tag(Invocation::class.java)
            ?.method()?.getAnnotation(AuthNeeded::class.java)
        val gzipCompressedAnnotation = modifiedRequest.tag(Invocation::class.java)
            ?.method()?.getAnnotation(GzipCompressed::class.java)

        if (authNeededAnnotation.isNotNull()) {
            // This value is kept to detect a token change before returning; the comparison uses
            // ==, so two null tokens count as unchanged.
            val initialAccessToken = TokenManager.getAccessToken()
            val refreshResult = TokenManager.refreshToken()
            // A null or empty refreshToken result selects the locked refresh, and if that also
            // gives null, control falls through to the wait below.
            if (refreshResult.isNullOrEmpty()) {
                var accessToken = TokenManager.getAccessToken()
                accessToken = TokenManager.refreshTokenAndLock(accessToken).getOrNull()
                if (accessToken != null) {
                    modifiedRequest = modifiedRequest.newBuilder()
                        .header("Authorization", "Bearer $accessToken")
                        .build()
                    return if (initialAccessToken == TokenManager.getAccessToken()) {
                        chain.proceed(modifiedRequest)
                    } else {
                        val error = GenericSdkError()
                        InternalErrorReporter.reportInternalError(error)
                        throw BlazeException.SdkError(error.errorMessage)
                    }
                }
            }
            // While a refresh is in progress, suspend on the refresh flow before reading the token
            if (TokenManager.refreshInProgress.get()) {
                // Locking and releasing at once only waits for the current holder of refreshMutex,
                // and nothing runs under the lock.
                TokenManager.refreshMutex.withLock { }
            }
            val accessToken = TokenManager.refreshToken()
            if (accessToken != null) {
                modifiedRequest = modifiedRequest.newBuilder()
                    .header("Authorization", "Bearer $accessToken")
                    .build()
                // The request is sent before the token check, so a changed token throws after the
                // server has already answered.
                val response = chain.proceed(modifiedRequest)
                return if (initialAccessToken == TokenManager.getAccessToken()) {
                    response
                } else {
                    val error = GenericSdkError()
                    InternalErrorReporter.reportInternalError(error)
                    throw BlazeException.SdkError(error.errorMessage)
                }
            }
        }
        // This is reached for requests without AuthNeeded, or when refreshToken still gave null
        // after the wait, in which case no Authorization header is sent.
        if (gzipCompressedAnnotation.isNotNull()) {
            // Bodiless requests, and those that already carry Content-Encoding, are sent as they
            // are, so a body is never compressed twice.
            modifiedRequest.body?.let { originalBodyRequest ->
                return if (modifiedRequest.header("Content-Encoding") == null) {
                    val gzippedBodyRequest = modifiedRequest.newBuilder()
                        .header("Content-Encoding", "gzip")
                        .method(modifiedRequest.method, GzipRequestBody(originalBodyRequest))
                        .build()
                    chain.proceed(gzippedBodyRequest)
                } else {
                    chain.proceed(modifiedRequest)
                }
            } ?: return chain.proceed(modifiedRequest)
        }
        return chain.proceed(modifiedRequest)
    }
}
