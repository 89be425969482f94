package app.reset

import handlers.ResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.EventId

/**
 * Runs the preference manager calls and then the buster data source call
 * in sequence on the IO dispatcher.
 */
class SessionReset(
    private val preferenceManager: EventId,
    private val busterDataSource: ResultHandler,
) {
    /**
     * Clears preferences, then events, then the buster data source, all on the IO dispatcher
     * before returning.
     */
    suspend fun clearStoredData() {
        withContext(Dispatchers.IO) {
            preferenceManager.clearPreferences()
            preferenceManager.clearEvents()
            busterDataSource.handleEmpty()
        }
    }
}
