package app.auth2

import api2.ApiErrorMapper
import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.BlazeDataStore
import app.remote.errors.ModelBase
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The SDK user's session (access token, device, session and user ids), kept in the SDK's data
 * store so it outlives the process. A new session is asked for with the external user id that the
 * host app set.
 */
internal object TokenManager {
    private const val KEY_ACCESS_TOKEN = "blaze_data_store_access_token"
    private const val KEY_DEVICE_ID = "blaze_data_store_device_id"
    private const val KEY_SESSION_ID = "blaze_data_store_session_id"
    private const val KEY_USER_ID = "blaze_data_store_blaze_user_id"
    private const val KEY_EXTERNAL_USER_ID = "blaze_data_store_external_user_id"

    val refreshMutex = Mutex()
    val refreshInProgress = AtomicBoolean(false)

    private suspend fun read(key: String): String? {
        BlazeDataStore.waitForPreferences()
        val store = BlazeDataStore.dataStore() ?: return null
        val json = store.data.first()[stringPreferencesKey(key)]
        return json?.let { BlazeDataStore.gson.fromJson(it, String::class.java) }
    }

    suspend fun getAccessToken(): String? = readSafely(KEY_ACCESS_TOKEN)

    suspend fun getDeviceId(): String? = readSafely(KEY_DEVICE_ID)

    suspend fun getSessionId(): String? = readSafely(KEY_SESSION_ID)

    suspend fun getUserId(): String = readSafely(KEY_USER_ID).orEmpty()

    /** The (modified) external user id the current session belongs to; empty when anonymous. */
    suspend fun fetchExternalUserId(): String = readSafely(KEY_EXTERNAL_USER_ID).orEmpty()

    /** The token to send: the stored one, once any refresh running now has ended. */
    suspend fun refreshToken(): String? {
        if (refreshInProgress.get()) refreshMutex.withLock { }
        return getAccessToken()
    }

    /**
     * Replaces the session whose token is [token]. When another caller already replaced it, its
     * new token is returned without asking the backend again.
     */
    suspend fun refreshTokenAndLock(token: String?): Result<String?> = refreshMutex.withLock {
        refreshInProgress.set(true)
        try {
            val current = getAccessToken()
            if (!current.isNullOrEmpty() && current != token) {
                return@withLock Result.success(current)
            }
            when (val result = requestSession()) {
                is RemoteResponseSuccess -> Result.success(result.value.accessToken)
                else -> Result.failure((result as? RemoteErrorBase)?.cause ?: IllegalStateException("No session: $result"))
            }
        } finally {
            refreshInProgress.set(false)
        }
    }

    /** Asks the backend for a session of the external user id the host app set, and keeps it. */
    suspend fun requestSession(): ModelBase<UserManagementResponse> {
        val externalId = BlazeSDK.externalUserId?.let { BlazeSDK.getModifiedProposedExternalUserID(it) }.orEmpty()
        val result = ApiErrorMapper.safeApiCall(false) { InitUserManagementFunction(externalId)() }
        if (result is RemoteResponseSuccess) handleUserManagementResponse(result.value)
        return result
    }

    /** Keeps the session the backend returned; null leaves the stored one. */
    suspend fun handleUserManagementResponse(response: UserManagementResponse?) {
        response ?: return
        BlazeDataStore.save(KEY_ACCESS_TOKEN, response.accessToken)
        BlazeDataStore.save(KEY_DEVICE_ID, response.deviceId)
        BlazeDataStore.save(KEY_SESSION_ID, response.sessionId)
        BlazeDataStore.save(KEY_USER_ID, response.userId)
        BlazeDataStore.save(KEY_EXTERNAL_USER_ID, response.externalUserId)
    }

    private suspend fun readSafely(key: String): String? = try {
        read(key)
    } catch (e: Exception) {
        BlazeSDK.globalThrowableCatcher(e, null)
        null
    }
}
