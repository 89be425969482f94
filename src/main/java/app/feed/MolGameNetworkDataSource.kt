/*
 * Network side of the game: suspend calls that fetch a game for a user and a game's state, each
 * result wrapped in a NetworkResult.
 */
package app.feed

import app.network.NetworkResult
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE

/** The game's calls as MolGameRepository makes them; MolGameRepositoryImpl serves them. */
interface MolGameNetworkDataSource {
    suspend fun fetchMolGame(gameId: String, userID: String, gameRequest: MOLGameRequestModelE): NetworkResult<Any?>

    suspend fun fetchGameState(gameKey: String): NetworkResult<Any?>
}
