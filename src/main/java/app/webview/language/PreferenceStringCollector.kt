/*
 * Reads one string preference from each Preferences snapshot, decodes it as JSON with the shared
 * Gson, and emits the result; a missing key or failed decode emits null.
 */
package app.webview.language

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.BlazeDataStore
import app.errors.InternalErrorReporter
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.JsonParseSdkError
import com.google.gson.JsonParseException
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceStringCollector(
    private val downstream: FlowCollector<String?>,
    private val key: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val mapped = value[stringPreferencesKey(key)]?.let {
            try {
                // The stored text holds a JSON string, so a value of "en" in quotes decodes to en.
                BlazeDataStore.gson.fromJson(it, String::class.java)
            } catch (e: Exception) {
                // JSON errors are reported as internal errors carrying the exception; anything
                // else goes to the global catcher, and either way null is emitted.
                if (e is JsonParseException) {
                    val error: BaseSdkError = JsonParseSdkError()
                    error.cause = e
                    InternalErrorReporter.reportInternalError(error)
                } else {
                    BlazeSDK.globalThrowableCatcher(e, null)
                }
                null
            }
        }
        downstream.emit(mapped)
    }
}
