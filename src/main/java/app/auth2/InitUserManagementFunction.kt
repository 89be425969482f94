/*
 * Sends the external id to UserManagementApi.initUserManagement and returns the Retrofit Response
 * as it is, so callers must check its status and body. When AnalyticsHolder has no
 * userManagementApi, it returns null without making any call.
 */
package app.auth2

import analytics.api.AnalyticsHolder

import com.ixsafen.blazesdk.user_management.UserManagementApi
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementExternalIdRequest
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse

import retrofit2.Response

/**
 * Calls [UserManagementApi.initUserManagement] with the given external id.
 * Returns null when no API is available.
 */
internal class InitUserManagementFunction(
    private val externalId: String,
) {
    suspend operator fun invoke(): Response<UserManagementResponse>? {
        val api: UserManagementApi = AnalyticsHolder.userManagementApi ?: return null
        return api.initUserManagement(
            UserManagementExternalIdRequest(externalId),
        )
    }
}
