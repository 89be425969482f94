package com.ixsafen.blazesdk.user_management.models.requests

/** Starts (or re-links) the SDK user session for the host app's user id; empty for an anonymous user. */
data class UserManagementExternalIdRequest(val externalId: String)
