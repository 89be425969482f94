/*
 * Supplies the For You and Trending requests for one result type, plus the error
 * RecommendationsFetcher returns when a type is disabled or configuration is missing.
 */
package com.ixsafen.blazesdk.features.shared.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import app.remote.errors.RemoteErrorBase
import retrofit2.Response

@Keep
internal interface RecommendationsFetchStrategy<T> {
    suspend fun fetchForYou(type: BlazeRecommendationsType.ForYou): Response<T>?
    suspend fun fetchTrending(type: BlazeRecommendationsType.Trending): Response<T>?
    fun unsupportedError(): RemoteErrorBase
}
