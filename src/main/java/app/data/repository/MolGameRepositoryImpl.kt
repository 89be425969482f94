/*
 * Reads a player's score card and posts game requests through the game API, turning each response
 * into a NetworkResult. Both calls share one flow: the endpoint manager builds the URL, the API
 * call runs inside safeApiCall, the response meta picks error or success, and a matching mapper
 * converts the payload. A missing response, envelope or payload gives Empty rather than an error.
 */
package app.data.repository

import api.MolGameApi
import app.data.mapper.GamerCardMapper
import app.data.mapper.MolGameMapper
import app.data.mapper.MolScoreCardMapper
import app.feed.EndpointManager
import app.feed.MolGameNetworkDataSource
import app.network.NetworkResult
import app.network.isSuccessfulResponse
import app.network.safeApiCall
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import com.lorbebex.core.mol.data.model.molgame.MOLScoreCardModelE
import com.lorbebex.core.mol.data.model.molgame.MolGameModelE
import com.lorbebex.core.mol.data.remote.model.response.BaseResponse

class MolGameRepositoryImpl(
    private val molApiService: MolGameApi,
    private val endpointManager: EndpointManager,
    private val molGameMapper: MolGameMapper,
    private val molScoreCardMapper: MolScoreCardMapper,
    private val gamerCardMapper: GamerCardMapper
) : MolGameNetworkDataSource {

    /**
     * A non-successful meta yields ErrorResult, with the meta RetVal used both as the code and as
     * the message text.
     */
    override suspend fun fetchGameState(formatId: String): NetworkResult<Any?> = safeApiCall {
        val url = endpointManager.getAttemptUrl(formatId)
        // The labeled return ends only the safeApiCall lambda, handing Empty back as its result
        // when the API returns no response.
        val baseResponse: BaseResponse<MOLScoreCardModelE> = molApiService.getScoreCard(url) ?: return@safeApiCall NetworkResult.Empty
        if (!baseResponse.isSuccessfulResponse()) {
            NetworkResult.ErrorResult(baseResponse.meta.retVal, baseResponse.meta.retVal.toString())
        } else {
            // Empty is produced at two levels: when the envelope carries no data, and when
            // data.value is null after the cast.
            baseResponse.data?.let { data ->
                (data.value as MOLScoreCardModelE?)?.let { molScoreCard ->
                    NetworkResult.SuccessResult(
                        molScoreCardMapper.map(molScoreCard)
                    )
                } ?: NetworkResult.Empty
            } ?: NetworkResult.Empty
        }
    }

    /**
     * Follows the same rules as fetchGameState, posting the request body to the URL built from the
     * mask and attempt ids.
     */
    override suspend fun fetchMolGame(mlMaskId: String, attemptId: String, request: MOLGameRequestModelE): NetworkResult<Any?> = safeApiCall {
        val url = endpointManager.molGameUrl(mlMaskId, attemptId)
        val baseResponse: BaseResponse<MolGameModelE> = molApiService.postGameRequest(url, request) ?: return@safeApiCall NetworkResult.Empty
        if (!baseResponse.isSuccessfulResponse()) {
            NetworkResult.ErrorResult(baseResponse.meta.retVal, baseResponse.meta.retVal.toString())
        } else {
            // Same two-level fallback as in fetchGameState: missing data or a null game model
            // gives Empty, and only a present model reaches molGameMapper.
            baseResponse.data?.let { data ->
                (data.value as MolGameModelE?)?.let { molGameModel ->
                    NetworkResult.SuccessResult(
                        molGameMapper.map(molGameModel)
                    )
                } ?: NetworkResult.Empty
            } ?: NetworkResult.Empty
        }
    }
}
