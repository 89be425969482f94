/*
 * Builds the Retrofit instance for the backend: an OkHttp client with auth handling, and Gson for
 * bodies.
 */
package com.ixsafen.blazesdk.networking

import app.auth2.AuthInterceptor
import app.auth2.AuthNeededAuthenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's client of the short-video backend: every call gets the user agent and, where the
 * service asks for it, the session's token (refreshed on a 401), and bodies are JSON.
 */
internal object BlazeNetworkClient {
    /**
     * Each call makes a new OkHttpClient, so every Retrofit returned has its own connection pool;
     * Retrofit also rejects a baseUrl that does not end in a slash.
     */
    fun create(baseUrl: String): Retrofit {
        // The interceptor sees every request, while the authenticator is asked only after a 401
        // response.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .authenticator(AuthNeededAuthenticator())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
