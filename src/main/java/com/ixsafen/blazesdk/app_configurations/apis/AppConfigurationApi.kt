package com.ixsafen.blazesdk.app_configurations.apis

import app.config.model.AppConfiguration
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The SDK's remote configuration. */
interface AppConfigurationApi {
    /** The configuration parts named by [types] (comma-separated ConfigurationType names). */
    @GET("AppConfigurations")
    suspend fun getAppConfiguration(@Query("types") types: String): Response<AppConfiguration>
}
