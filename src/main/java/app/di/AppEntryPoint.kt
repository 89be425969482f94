/*
 * The accessors the application's component exposes for the game: two network interceptors and two
 * caches, each fetched through its own getter.
 */
package app.di

import app.nav.ContentLoader
import app.network.buster.HeaderInterceptor
import handlers.TranslationCacheDataSource
import okhttp3.Interceptor

/**
 * What the application's component (AppComponent) hands the game: the interceptors GameApiProvider
 * adds to the game API client, and the game's config and translation caches.
 */
interface AppEntryPoint {
    fun getHeaderInterceptor(): HeaderInterceptor

    /**
     * Typed only as Interceptor, so callers see no more of it than the OkHttp interface.
     */
    fun getBusterInterceptor(): Interceptor

    fun getContentLoader(): ContentLoader

    fun getTranslationCacheDataSource(): TranslationCacheDataSource
}
