/*
 * Sends the new external user id through the user management API that AnalyticsHolder holds. Only
 * a successful response's body goes to TokenManager.
 */
package app.init

import analytics.api.AnalyticsHolder
import app.auth2.TokenManager
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementExternalIdRequest
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import retrofit2.Response

/** Links the SDK user session to another external user id on the backend, and keeps the new session. */
internal class UserManagementRepositoryImpl {
    /** Null when no API is held. */
    suspend fun updateExternalUserId(externalId: String): Response<UserManagementResponse>? {
        val api = AnalyticsHolder.userManagementApi ?: return null
        val response = api.updateExternalUserId(UserManagementExternalIdRequest(externalId))
        // A failed response is returned as it is and the stored session stays unchanged, so
        // callers must check isSuccessful themselves.
        if (response.isSuccessful) TokenManager.handleUserManagementResponse(response.body())
        return response
    }
}
