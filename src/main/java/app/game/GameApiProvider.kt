package app.game

import android.content.Context
import api.MolGameApi
import app.di.AppEntryPoint
import app.sdk.SdkConfig
import com.squareup.moshi.Moshi
import dagger.hilt.android.EntryPointAccessors
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Central provider for the MolGameApi service.
 *
 * Responsibilities:
 * - Builds the Retrofit client in [initialize].
 * - Lazily creates and provides a globally accessible MolGameApi instance.
 * - Allows replacing the Retrofit client via [setRetrofit].
 */
abstract class GameApiProvider {
    companion object {

        /**
         * Cached Retrofit instance, set by [initialize] or [setRetrofit].
         */
        private var retrofit: Retrofit? = null

        /**
         * Built on the first getApiService call from whatever Retrofit is cached then. A later
         * setRetrofit or initialize does not replace an already created service. If creation
         * throws, the next access tries again.
         */
        private val service  by  lazy {
            createApiService()
        }

        /**
         * Returns the base URL for the configured environment.
         */
        fun getBaseUrl(): String =
            when (SdkConfig.environment) {
                "stg" ->  "https://staging.games-api.example/fantasy/"
                "prod" -> "https://games-api.example/fantasy/"
                else ->     "https://staging.games-api.example/fantasy/"
            }


        /**
         * Lazily provides a singleton instance of MolGameApi.
         */
        fun getApiService(): MolGameApi = service

        /**
         * Injects a custom Retrofit instance.
         */
        fun setRetrofit(retrofitClient: Retrofit) {
            retrofit = retrofitClient
        }

        /**
         * Creates a MolGameApi instance using the cached Retrofit client.
         * Throws if Retrofit is not initialized.
         */
        private fun createApiService(): MolGameApi {
            // Calling getApiService before initialize or setRetrofit fails here.
            val client = retrofit ?: error("Retrofit client is not initialized")
            return client.create(MolGameApi::class.java)
        }

        /**
         * Builds the Retrofit instance (OkHttp, interceptors, Moshi) and stores it.
         */
        fun initialize(context: Context) {
            val okHttp = OkHttpClient.Builder()
            // The logging interceptor is created but never added to the client.
            HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            val headerInterceptor =
                EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java).getHeaderInterceptor()
            val gameInterceptor =
                EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java).getBusterInterceptor()

            // Application interceptors run in the order added, so the header interceptor sees each
            // request before the game interceptor.
            okHttp.addInterceptor(headerInterceptor)
            okHttp.addInterceptor(gameInterceptor)
            val moshi = Moshi.Builder().build()

            // The base URL is read once, here. Changing the environment afterwards does not affect
            // this client until initialize runs again.
            val newRetrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttp.build())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()

            setRetrofit(newRetrofit)
        }
    }
}
