/*
 * Decides whether stored credentials can be reused. With a non-blank access token and a user id
 * that begins with prefix, it returns them with the device and session ids as a success. Otherwise
 * it may clear local data, depending on config, then requests a new session.
 */
package app.lifecycle

import app.auth2.TokenManager
import globals.SdkGlobals
import app.remote.errors.ModelBase
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import app.sync.UserActivitySync
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches user info:
 *   1. Read credentials from TokenManager
 *   2. Build UserManagementResponse, or clear local data and try refreshing
 */
class UserFetchTask(private val prefix: String?) {
    suspend fun run(): ModelBase<*> {
        val token = TokenManager.getAccessToken()
        val userId = TokenManager.getUserId()
        // For example, with prefix "guest_" and user id "user_42", the stored token is not reused.
        return if (token == null || token.isBlank() || !userId.startsWith(prefix!!)) {
            val clearLocalData = SdkGlobals.configHolder?.config?.clearLocalData ?: false
            val clearResult = UserActivitySync.clearLocalDataIfRequested(clearLocalData)
            // A failed clear is returned as is, and no session is requested.
            if (clearResult is RemoteErrorBase) clearResult
            else withContext(Dispatchers.IO) {
                // The session request runs on the IO dispatcher, and its result is returned
                // directly.
                TokenManager.requestSession()
            }
        } else {
            val deviceId = TokenManager.getDeviceId()
            val sessionId = TokenManager.getSessionId()
            val response = UserManagementResponse(token, deviceId, sessionId)
            RemoteResponseSuccess(response)
        }
    }
}
