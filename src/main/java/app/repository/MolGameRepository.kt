/*
 * Wraps the MOL game network source and converts each NetworkResult into an AttemptResult. Both
 * methods map results the same way. ErrorResult keeps its errorType as errorCode plus the message,
 * and MessageResult keeps only the message. SuccessResult passes its data through unchecked, and
 * any other subtype becomes an UNKNOWN failure. A null message becomes an empty string, and no
 * state is kept between calls.
 */
package app.repository

import app.feed.MolGameNetworkDataSource
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import domain.MolGameRepositoryApi
import network.ErrorInfo
import app.network.NetworkResult
import result.AttemptResult
import result.ErrorType

class MolGameRepository(
    private val molGameNetworkDataSource: MolGameNetworkDataSource,
) : MolGameRepositoryApi {

    /**
     * Forwards all three arguments unchanged, with userId going into the source's userID
     * parameter.
     */
    override suspend fun fetchMolGame(
        gameId: String,
        userId: String,
        gameRequest: MOLGameRequestModelE,
    ): AttemptResult {

        return when (
            val result = molGameNetworkDataSource.fetchMolGame(
                gameId = gameId,
                userID = userId,
                gameRequest = gameRequest
            )
        ) {
            is NetworkResult.ErrorResult -> AttemptResult.Failure(
                ErrorInfo(
                    errorCode = result.errorType,
                    errorMsg = result.message ?: "",
                ),
            )

            is NetworkResult.MessageResult -> AttemptResult.Failure(
                ErrorInfo(errorMsg = result.message ?: ""),
            )

            is NetworkResult.SuccessResult -> AttemptResult.Success(result.data)

            else -> AttemptResult.Failure(ErrorType.UNKNOWN)
        }
    }

    /**
     * Only the game id is needed, and it is sent as the source's gameKey.
     */
    override suspend fun fetchGameState(
        gameId: String,

        ):AttemptResult {
        return when (
            val result = molGameNetworkDataSource.fetchGameState(gameKey = gameId)
            ) {
            is NetworkResult.ErrorResult -> AttemptResult.Failure(
                ErrorInfo(
                    errorCode = result.errorType,
                    errorMsg = result.message ?: "",
                ),
            )

            is NetworkResult.MessageResult -> AttemptResult.Failure(
                ErrorInfo(errorMsg = result.message ?: ""),
            )

            is NetworkResult.SuccessResult -> AttemptResult.Success(result.data)

            else -> AttemptResult.Failure(ErrorType.UNKNOWN)
        }
    }
}
