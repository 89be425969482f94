/*
 * Tests ApiErrorMapper, which turns exceptions and Retrofit responses into typed remote error
 * values. toApiError maps a single throwable: an HttpException by its HTTP status, anything else
 * by exception type. safeApiCall runs a block that returns a Response and wraps a body in
 * RemoteResponseSuccess. Every other outcome goes to the same error types, except cancellation,
 * which it rethrows.
 */
package api2

import app.remote.errors.BadRequestHttpErrorRemote
import app.remote.errors.ConflictHttpErrorRemote
import app.remote.errors.EmptyResponseBodyErrorRemote
import app.remote.errors.ForbiddenHttpErrorRemote
import app.remote.errors.NetworkErrorRemote
import app.remote.errors.NotFoundHttpErrorRemote
import app.remote.errors.NullResponseErrorRemote
import app.remote.errors.ParsingErrorRemote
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
import com.google.gson.JsonSyntaxException
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** The error mapping of the SDK's remote calls: thrown exceptions and responses to error values. */
class ApiErrorMapperTest {
    /**
     * A Retrofit error response with the given status and a "{}" body, wrapped in the
     * HttpException that a failed call throws.
     */
    private fun httpError(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody(null)))

    @Test
    fun eachKnownStatusCodeHasItsTypeAndAnyOtherKeepsItsCode() {
        val expected = mapOf(
            400 to BadRequestHttpErrorRemote::class,
            401 to UnauthorizedHttpErrorRemote::class,
            403 to ForbiddenHttpErrorRemote::class,
            404 to NotFoundHttpErrorRemote::class,
            409 to ConflictHttpErrorRemote::class,
            422 to UnprocessableEntityHttpErrorRemote::class,
            500 to ServerHttpErrorRemote::class,
            503 to ServiceUnavailableHttpErrorRemote::class,
        )
        expected.forEach { (code, type) ->
            assertEquals("status $code", type, ApiErrorMapper.toApiError(httpError(code))::class)
        }
        // 502 is not in the table above, so it falls to the unknown HTTP error, which keeps the
        // status.
        val other = ApiErrorMapper.toApiError(httpError(502))
        assertTrue(other is UnknownHttpErrorRemote)
        assertEquals(502, (other as UnknownHttpErrorRemote).code)
        val e = httpError(404)
        // The mapped error keeps the original exception, the very same instance, as its cause.
        assertSame(e, ApiErrorMapper.toApiError(e).cause)
    }

    @Test
    fun networkParsingAndUserFailuresMapToTheirTypes() {
        assertTrue(ApiErrorMapper.toApiError(SocketTimeoutException("slow")) is TimeoutErrorRemote)
        // Refused connections and failed host lookups both count as network errors, while timeouts
        // have their own type.
        assertTrue(ApiErrorMapper.toApiError(ConnectException("refused")) is NetworkErrorRemote)
        assertTrue(ApiErrorMapper.toApiError(UnknownHostException("no dns")) is NetworkErrorRemote)
        // JsonSyntaxException is a JsonParseException, so bad JSON maps to a parsing error.
        assertTrue(ApiErrorMapper.toApiError(JsonSyntaxException("bad json")) is ParsingErrorRemote)
        val otherUser = ApiErrorMapper.toApiError(BlazeException.RequestBelongsToDifferentUserException("other user"))
        assertTrue(otherUser is RequestBelongsToDifferentUser)
        // The exception's message is carried over to the mapped value.
        assertEquals("other user", otherUser.message)
        assertTrue(ApiErrorMapper.toApiError(BlazeException.UserManagementFailureException("no")) is UserManagementFailure)
        // Any other exception type, with or without a message, maps to the unknown error.
        assertTrue(ApiErrorMapper.toApiError(IllegalArgumentException()) is UnknownErrorRemote)
        assertTrue(ApiErrorMapper.toApiError(IllegalStateException("x")) is UnknownErrorRemote)
    }

    @Test
    fun safeApiCallWrapsBodiesAndMapsEmptyNullAndFailedResponses() = runBlocking {
        val ok = ApiErrorMapper.safeApiCall(false) { Response.success("body") }
        assertEquals(RemoteResponseSuccess("body"), ok)

        // A 204 success with a null body is an empty-body error that keeps the 204.
        val noContent = ApiErrorMapper.safeApiCall(false) { Response.success<String>(204, null) }
        assertTrue(noContent is EmptyResponseBodyErrorRemote)
        assertEquals(204, (noContent as EmptyResponseBodyErrorRemote).code)

        // A block that returns no Response at all gives the null-response error.
        assertTrue(ApiErrorMapper.safeApiCall<String>(false) { null } is NullResponseErrorRemote)

        // A non-success Response is mapped by status just as an HttpException is, so 422 gives the
        // unprocessable-entity type.
        val rejected = ApiErrorMapper.safeApiCall(false) { Response.error<String>(422, "{}".toResponseBody(null)) }
        assertTrue(rejected is UnprocessableEntityHttpErrorRemote)

        // An exception thrown inside the block also becomes a value, by the same rules as
        // toApiError.
        val thrown = ApiErrorMapper.safeApiCall<String>(false) { throw ConnectException("down") }
        assertTrue(thrown is NetworkErrorRemote)
    }

    @Test
    fun safeApiCallLetsCancellationThrough() {
        try {
            // Cancellation must escape safeApiCall so coroutine cancellation still propagates; on
            // the JVM the coroutine CancellationException is this java.util.concurrent class.
            runBlocking { ApiErrorMapper.safeApiCall<String>(false) { throw CancellationException("stop") } }
            fail("cancellation was turned into a value")
        } catch (e: CancellationException) {
            assertEquals("stop", e.message)
        }
    }
}
