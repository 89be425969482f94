/*
 * Turns the outcome of a remote call into a ModelBase result. safeApiCall runs a Retrofit call on
 * the IO dispatcher, optionally waiting for session setup first. A non-null body is wrapped as a
 * success, while a null response, an empty body, a non-2xx status or a thrown exception becomes an
 * error model. Thrown exceptions and unsuccessful responses both pass through toApiError, which
 * picks the error type by exact HTTP status or by exception class.
 */
package api2

import app.lifecycle.SessionInitializer
import app.remote.errors.BadRequestHttpErrorRemote
import app.remote.errors.ConflictHttpErrorRemote
import app.remote.errors.EmptyResponseBodyErrorRemote
import app.remote.errors.ForbiddenHttpErrorRemote
import app.remote.errors.NetworkErrorRemote
import app.remote.errors.NullResponseErrorRemote
import app.remote.errors.NotFoundHttpErrorRemote
import app.remote.errors.ParsingErrorRemote
import app.remote.errors.RemoteErrorBase
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.RequestBelongsToDifferentUser
import app.remote.errors.ServerHttpErrorRemote
import app.remote.errors.ServiceUnavailableHttpErrorRemote
import app.remote.errors.TimeoutErrorRemote
import app.remote.errors.UnauthorizedHttpErrorRemote
import app.remote.errors.UnknownErrorRemote
import app.remote.errors.UnknownHttpErrorRemote
import app.remote.errors.UnprocessableEntityHttpErrorRemote
import app.remote.errors.UserManagementFailure
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

object ApiErrorMapper {

    /**
     * The first matching branch wins. HTTP errors are sorted by exact status code, and any other
     * status, such as 502, becomes UnknownHttpErrorRemote with the code kept.
     */
    @JvmStatic
    fun toApiError(e: Exception): RemoteErrorBase = when (e) {
        is retrofit2.HttpException -> when (e.code()) {
            // For Retrofit's HttpException, message() is the HTTP status message of the response,
            // not the exception message.
            400 -> BadRequestHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            401 -> UnauthorizedHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            403 -> ForbiddenHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            404 -> NotFoundHttpErrorRemote(code = e.code(), message = e.message(), cause = e)

            409 -> ConflictHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            422 -> UnprocessableEntityHttpErrorRemote(
                code = e.code(),
                message = e.message(),
                cause = e
            )

            500 -> ServerHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            503 -> ServiceUnavailableHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
            else -> UnknownHttpErrorRemote(code = e.code(), message = e.message(), cause = e)
        }

        is SocketTimeoutException -> TimeoutErrorRemote(message = e.message, cause = e)
        is ConnectException -> NetworkErrorRemote(message = e.message, cause = e)
        is UnknownHostException -> NetworkErrorRemote(message = e.message, cause = e)

        is NullPointerException ->
            UnknownErrorRemote(message = e.message, cause = e)

        is KotlinNullPointerException,
        -> UnknownErrorRemote(message = e.message, cause = e)

        is IllegalArgumentException ->
            UnknownErrorRemote(message = e.message, cause = e)

        is com.google.gson.JsonParseException -> ParsingErrorRemote(message = e.message, cause = e)

        is BlazeException.RequestBelongsToDifferentUserException ->
            RequestBelongsToDifferentUser(message = e.reason, cause = e)
        is BlazeException.UserManagementFailureException ->
            UserManagementFailure(message = e.reason, cause = e)

        else -> UnknownErrorRemote(message = e.message, cause = e)
    }

    // When shouldRetry is set, waits for the session initializer before calling the API.
    suspend fun <T> safeApiCall(
        shouldRetry: Boolean = true,
        apiCall: suspend () -> Response<T>?,
    ): ModelBase<T> = withContext(Dispatchers.IO) {
        try {
            // This wait is inside the try. If it throws, apiCall is never invoked and the
            // exception is mapped like any call failure.
            if (shouldRetry) SessionInitializer.awaitWithTimeout()
            val response = apiCall()
            // A non-2xx response is wrapped in HttpException so it goes through the same status
            // mapping as thrown HTTP errors. For example, a 404 becomes NotFoundHttpErrorRemote.
            when {
                response == null -> NullResponseErrorRemote()
                // isSuccessful covers statuses 200 to 299. A reply with no body, such as a 204,
                // therefore yields EmptyResponseBodyErrorRemote rather than success.
                response.isSuccessful -> {
                    when (val body = response.body()) {
                        null -> EmptyResponseBodyErrorRemote(
                            code = response.code(),
                            message = response.message()
                        )

                        else -> RemoteResponseSuccess(body)
                    }
                }

                else -> toApiError(
                    retrofit2.HttpException(
                        response
                    )
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels instead of becoming an error
            // model. This catch must stay ahead of the general Exception catch.
            throw e
        } catch (e: Exception) {
            // Any other exception is returned as an error model, so ordinary failures reach the
            // caller as a value instead of as a throw.
            toApiError(e)
        }
    }
}
