/*
 * Reads a stored Boolean from BlazeDataStore's preferences and resolves to false when the store is
 * unavailable, the key is absent or decoding fails. The read runs only after BlazeDataStore's
 * readiness wait, and any error is routed to a reporter instead of being thrown.
 */
package app.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.errors.InternalErrorReporter
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.JsonParseSdkError
import com.google.gson.JsonParseException
import kotlinx.coroutines.flow.first

internal object DisableAppActivityEventsStore{

    suspend fun isAppActivityEventsDisabled(): Boolean {
        var flag: Boolean? = null
        BlazeDataStore.waitForPreferences()
        try {
            val preferencesKey: Preferences.Key<String> = stringPreferencesKey("blaze_data_store_disable_app_activity_events")
            val dataStore = BlazeDataStore.dataStore() ?: return false
            // The flag is stored as a JSON-encoded string.
            val first = PreferenceValueFlow(dataStore.data, preferencesKey).first() as String?
            flag =
                if (first == null) {
                    // A missing key returns false directly from inside the try, so the flag
                    // variable is never set.
                    return false
                } else {
                    // Decoding into the boxed Boolean type lets a stored JSON null come back as
                    // null, which the final elvis then turns into false.
                    BlazeDataStore.gson.fromJson<Boolean>(
                        first,
                        Boolean::class.javaObjectType
                    )
                }
        } catch (e: Exception){
            // Parse failures are wrapped in a JsonParseSdkError for the internal reporter, and any
            // other exception goes to the global catcher. In both cases the flag stays null and
            // the method returns false.
            if(e is JsonParseException){
                val sDKError = JsonParseSdkError()
                sDKError.throwable = e
                InternalErrorReporter.reportInternalError(sDKError)
            }else{
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
        return (flag ?: false)

    }
}
