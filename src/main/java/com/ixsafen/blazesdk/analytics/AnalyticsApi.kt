/*
 * Retrofit service with two POST endpoints that take the same list of JSON events and differ only
 * in their path.
 */
package com.ixsafen.blazesdk.analytics

import app.annotations.GzipCompressed
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The analytics intake of the short-video backend: batches of stored events. */
interface AnalyticsApi {
    /**
     * Response<Unit> returns HTTP errors as a result, so callers must check isSuccessful; network
     * failures still throw.
     */
    @GzipCompressed
    @POST("Analytics/Track")
    suspend fun sendTrackEvents(@Body events: List<JsonObject>): Response<Unit>

    @GzipCompressed
    @POST("Analytics/DoNotTrack")
    suspend fun sendDoNotTrackEvents(@Body events: List<JsonObject>): Response<Unit>
}
