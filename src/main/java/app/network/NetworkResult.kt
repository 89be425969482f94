/*
 * Wraps one game API call so that it returns a NetworkResult instead of throwing: the call itself
 * yields success, empty or its own errors, and safeApiCall turns thrown HTTP, I/O and runtime
 * failures into ErrorResult or MessageResult.
 */
package app.network

import com.lorbebex.core.mol.data.remote.model.response.BaseResponse
import java.io.IOException
import retrofit2.HttpException

/**
 * Outcome of one game API call: the mapped data, an error code with its text, a message only, or
 * no data at all.
 */
sealed class NetworkResult<out T> {
    data class SuccessResult<out T>(val data: T) : NetworkResult<T>()
    data class ErrorResult(val errorType: Int, val message: String?) : NetworkResult<Nothing>()
    data class MessageResult(val message: String?) : NetworkResult<Nothing>()
    data object Empty : NetworkResult<Nothing>()
}

/**
 * Runs one API call. An HTTP error status becomes ErrorResult with that status; a network or
 * parse failure becomes MessageResult with its text.
 */
suspend fun <T> safeApiCall(call: suspend () -> NetworkResult<T>): NetworkResult<T> =
    try {
        call()
    } catch (e: HttpException) {
        // Both the status code and the status text come from the HTTP response, for example 404
        // with its reason phrase.
        NetworkResult.ErrorResult(e.code(), e.message())
    } catch (e: IOException) {
        NetworkResult.MessageResult(e.message)
    } catch (e: RuntimeException) {
        // Other runtime failures also end as MessageResult, so only throwables outside these three
        // types escape.
        NetworkResult.MessageResult(e.message)
    }

/** The game API answers RetVal 1 for success. */
fun BaseResponse<*>.isSuccessfulResponse(): Boolean = meta.retVal == 1
