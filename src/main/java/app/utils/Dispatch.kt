package app.utils

import com.ixsafen.blazesdk.shared.results.BlazeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hands [result] to [completion] on the main thread. */
suspend fun <T> dispatchSuccess(completion: (BlazeResult<T>) -> Unit, result: BlazeResult<T>) =
    withContext(Dispatchers.Main) { completion(result) }

/** Hands [error] to [completion] on the main thread. */
suspend fun <T> dispatchFailure(completion: (BlazeResult<T>) -> Unit, error: BlazeResult.Error) =
    withContext(Dispatchers.Main) { completion(error) }
