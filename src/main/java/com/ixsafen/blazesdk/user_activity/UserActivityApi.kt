/*
 * Retrofit service for reading and posting the user's viewing activity. Both calls are suspend
 * functions that return the raw Response, so callers check the status themselves.
 */
package com.ixsafen.blazesdk.user_activity

import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivity
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The user's viewing activity on the short-video backend. */
interface UserActivityApi {
    /**
     * The user id is sent as a query parameter.
     */
    @AuthNeeded
    @GET("UserActivity")
    suspend fun getUserActivity(@Query("userId") userId: String): Response<UserActivity>

    @AuthNeeded
    @POST("UserActivity")
    suspend fun postUserActivity(@Body request: UserActivityRequest): Response<Unit>
}
