/*
 * Flows deliver nullable values, so collectors must handle an absent user or token.
 */
package app.data

import com.lorbebex.core.mol.business.domain.model.auth.User
import kotlinx.coroutines.flow.Flow

/** The game user and fantasy token kept on the device (SessionRepository). */
interface SessionDataSource {
    suspend fun clearUser()

    fun observeToken(): Flow<String?>

    suspend fun clearFantasyToken()

    fun observeUser(): Flow<User?>
}
