/*
 * Constructs the objects AppComponent's factories ask for. Each function builds a new instance on
 * every call, except createStatsStore, which returns whatever GameApiProvider currently holds.
 */
package app.di

import api.MolGameApi
import app.feed.EndpointManager
import app.feed.FeedConfigProviderImpl
import app.game.GameApiProvider
import app.network.buster.BusterInterceptor
import app.network.buster.HeaderInterceptor
import com.squareup.moshi.Moshi
import usecase.BustEndpointUseCase
import usecase.GetOrUpdateGetBusterStringUseCase

/** The game's bindings that AppComponent's factories (app.di.*Factory) ask for. */
internal object ServiceLocator {
    /**
     * Returns a new HeaderInterceptor on each call.
     */
    fun createRankRepository(): HeaderInterceptor = HeaderInterceptor()

    /**
     * Builds a new Moshi with no adapters beyond its built-in ones on each call.
     */
    fun createScheduler(): Moshi = Moshi.Builder().build()

    /**
     * Returns a new FeedConfigProviderImpl, seen by callers only as an EndpointManager.
     */
    fun createSettingsStore(): EndpointManager = FeedConfigProviderImpl()

    /** The game API of GameApiProvider, which SdkInit initializes with this component's interceptors. */
    fun createStatsStore(): MolGameApi = GameApiProvider.getApiService()

    /**
     * All three dependencies come from the caller, so the BusterInterceptor shares the Moshi
     * instance and use cases it is given.
     */
    fun createTourRepository(
        bustEndpointUseCase: BustEndpointUseCase,
        getBusterStringUseCase: GetOrUpdateGetBusterStringUseCase,
        moshi: Moshi,
    ): BusterInterceptor = BusterInterceptor(bustEndpointUseCase, getBusterStringUseCase, moshi)
}
