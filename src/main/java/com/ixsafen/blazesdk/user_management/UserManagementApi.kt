package com.ixsafen.blazesdk.user_management

import com.ixsafen.blazesdk.user_management.models.requests.UserManagementExternalIdRequest
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded

/** The SDK user session on the short-video backend. */
interface UserManagementApi {
    /** A new session for the given external user id (empty: anonymous). */
    @POST("UserManagement/Init")
    suspend fun initUserManagement(@Body request: UserManagementExternalIdRequest): Response<UserManagementResponse>

    /** Links the current session to another external user id (empty: logged out). */
    @AuthNeeded
    @PUT("UserManagement/ExternalUserId")
    suspend fun updateExternalUserId(@Body request: UserManagementExternalIdRequest): Response<UserManagementResponse>
}
