/*
 * Fetches the remote config through the game API inside safeApiCall and maps it into a
 * NetworkResult, turning a null response into Empty.
 */
package app.data.repository

import api.MolGameApi
import app.data.ConfigRepository
import app.feed.EndpointManager
import app.network.NetworkResult
import app.network.safeApiCall
import app.predictor.config.ConfigMapper

class ConfigRepositoryImpl(private val configMapper: ConfigMapper,private val endpointManager: EndpointManager,private val molApiService: MolGameApi): ConfigRepository{
    override  suspend fun fetchConfig(): NetworkResult<Any?> =  safeApiCall{
       // Appending the current epoch milliseconds makes each call's URL differ from the last.
       val url = endpointManager.getConfigUrl() + System.currentTimeMillis()
         molApiService.getConfig(url)?.let { NetworkResult.SuccessResult(configMapper.mapConfig(it)) }?:NetworkResult.Empty
    }
}
