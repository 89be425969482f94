/*
 * Both calls suspend and return an AttemptResult; fetchMolGame sends the request model for the
 * given game and user.
 */
package domain

import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import result.AttemptResult

/** The round's calls as the game use case makes them. */
interface MolGameRepositoryApi {
    suspend fun fetchMolGame(gameId: String, userId: String, gameRequest: MOLGameRequestModelE): AttemptResult

    suspend fun fetchGameState(gameId: String): AttemptResult
}
