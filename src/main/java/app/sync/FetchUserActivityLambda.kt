package app.sync

import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.google.gson.JsonParseException
import app.datastore.BlazeDataStore
import app.errors.InternalErrorReporter.Companion.reportInternalError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import analytics.api.AnalyticsHolder
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivity
import retrofit2.Response

/**
 * Fetches the user activity for the stored user id; returns null when the user activity API is unavailable.
 * A missing or unreadable user id is sent as an empty string.
 */
internal suspend fun FetchUserActivityLambda(): Response<UserActivity>? {
    val api = AnalyticsHolder.userActivityApi ?: return null
    // The data store must finish initializing before the user id can be read.
    BlazeDataStore.waitForPreferences()
    return api.getUserActivity(
        userId =
            try {
                val key = stringPreferencesKey("blaze_data_store_blaze_user_id")
                // The id is stored JSON-encoded, so it is decoded with Gson after reading.
                BlazeDataStore.dataStore()?.data?.map { it[key] }?.first()
                    ?.let { BlazeDataStore.gson.fromJson(it, String::class.java) }
            } catch (e: Exception) {
                // A decode failure is reported as an internal SDK error; any other failure goes to
                // the global catcher. Either way the id falls back to empty.
                if (e is JsonParseException) {
                    reportInternalError(
                        BaseSdkError().apply {
                            cause = e
                        },
                    )
                } else {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
                null
            }.orEmpty(),
    )
}
