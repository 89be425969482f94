package analytics.sync

import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.PreferenceValueFlow
import app.datastore.BlazeDataStore
import app.errors.InternalErrorReporter
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.JsonParseSdkError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.flow.first
import java.util.UUID

/**
 * Provides a persistent generated user ID.
 *
 * If no user ID exists in [BlazeDataStore], a new one is generated via [UUID] and persisted.
 */
internal object UserIdProvider {
    
    /**
     * Returns the existing user ID from [BlazeDataStore], or generates and saves a new one.
     *
     * @return The user ID as a non-null [String].
     */
    suspend fun getOrCreateUserId(): String {
        // The store is initialised before dataStore() is read.
        BlazeDataStore.waitForPreferences()
        val blazeUserId = try {
            // This key must match the literal passed to save below.
            val key = stringPreferencesKey("blaze_data_store_generated_user_id")
            BlazeDataStore.dataStore()
                ?.data
                ?.let { flow ->
                    PreferenceValueFlow(flow, key).first()
                        ?.let { Gson().fromJson(it, String::class.java) }
                }
        } catch (e: Exception) {
            // Both branches fall through to null, so a read or parse failure leads to a newly
            // generated id.
            when (e) {
                is JsonParseException -> {
                    InternalErrorReporter.reportInternalError(
                        JsonParseSdkError().apply {
                            cause = e
                        }
                    )
                }
                else -> BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
            null
        }

        // A missing, null or blank stored value is replaced by a new UUID, which overwrites the
        // stored entry.
        if (blazeUserId.isNullOrBlank()) {
            val generated = UUID.randomUUID().toString()
            BlazeDataStore.save("blaze_data_store_generated_user_id", generated)
            return generated
        }
        return blazeUserId
    }
}
