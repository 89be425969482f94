package com.ixsafen.blazesdk.user_management.models.responses

/** The SDK user session that the backend hands out: its token, device, session and user ids. */
data class UserManagementResponse(
    val accessToken: String?,
    val deviceId: String?,
    val sessionId: String?,
    val userId: String? = null,
    val externalUserId: String? = null,
)
