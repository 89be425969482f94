package app.reset

import events.ResetDispatcher
import handlers.ResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.SessionDataSource

/**
 * Runs the preference manager calls and then the buster data source call
 * in sequence on the IO dispatcher, then tells the reset listeners.
 */
class SessionReset(
    private val preferenceManager: SessionDataSource,
    private val busterDataSource: ResultHandler,
) {
    /**
     * Clears the stored user, then the fantasy token, then the buster data source, all on the IO
     * dispatcher, then tells the reset listeners before returning.
     */
    suspend fun clearStoredData() {
        withContext(Dispatchers.IO) {
            preferenceManager.clearUser()
            preferenceManager.clearFantasyToken()
            busterDataSource.handleEmpty()
        }
        ResetDispatcher.reset()
    }
}
