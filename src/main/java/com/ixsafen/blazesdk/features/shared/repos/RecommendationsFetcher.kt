/*
 * Chooses which recommendation request to run from the data source type and the SDK's
 * recommendation configuration. It runs that request through ApiErrorMapper.safeApiCall, or
 * answers with the strategy's unsupported error.
 */
package com.ixsafen.blazesdk.features.shared.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import globals.SdkGlobals
import api2.ApiErrorMapper
import app.remote.errors.ModelBase

@Keep
internal object RecommendationsFetcher {
    suspend fun <T> execute(
        dataSource: BlazeDataSourceType.Recommendations,
        strategy: RecommendationsFetchStrategy<T>
    ): ModelBase<T> {
        // With no config holder or no recommendation configuration, nothing is fetched and the
        // unsupported error is returned.
        val config = SdkGlobals.configHolder?.recommendationsConfigurations
            ?: return strategy.unsupportedError()
        // The trailing elvis turns a null result from either branch into the unsupported error.
        return when (val type = dataSource.type) {
            is BlazeRecommendationsType.ForYou -> if (config.isSupportForYou) {
                ApiErrorMapper.safeApiCall { strategy.fetchForYou(type) }
            } else strategy.unsupportedError()
            is BlazeRecommendationsType.Trending -> if (config.isSupportTrending) {
                ApiErrorMapper.safeApiCall { strategy.fetchTrending(type) }
            } else strategy.unsupportedError()
        } ?: strategy.unsupportedError()
    }
}
