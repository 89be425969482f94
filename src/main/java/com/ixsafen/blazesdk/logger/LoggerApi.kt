/*
 * Retrofit upload of a batch of logs as one JSON array.
 */
package com.ixsafen.blazesdk.logger

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The remote log of the short-video backend. */
interface LoggerApi {
    /**
     * The path is relative to the base URL, and the Response wrapper exposes the status without
     * throwing on error codes.
     */
    @POST("Logs")
    suspend fun sendLogs(@Body logs: List<JsonObject>): Response<Unit>
}
