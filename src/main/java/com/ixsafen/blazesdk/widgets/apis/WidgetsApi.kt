/*
 * Retrofit service that returns the widget as a raw Gson JsonObject for the caller to parse.
 */
package com.ixsafen.blazesdk.widgets.apis

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** Widgets set up on the short-video backend, looked up by their remote id. */
interface WidgetsApi {
    @GET("Widgets/{remoteId}")
    suspend fun fetchWidgetByRemoteId(@Path("remoteId") remoteId: String): Response<JsonObject>
}
