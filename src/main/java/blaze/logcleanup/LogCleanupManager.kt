/*
 * Drains locally stored log entries in batches: it reads one batch from the log DAO and either
 * deletes it straight away when remote sync is turned off, or sends it to the logger API and
 * decides whether to delete it from the response. Settings come from the global remote log config,
 * with built-in defaults when that is absent. Deletion failures are caught and passed to the SDK's
 * global throwable catcher.
 */
package blaze.logcleanup

import app.logging.BlazeLogger
import app.logs.dao.LogDao
import app.remote.errors.HttpErrorBase
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.UnprocessableEntityHttpErrorRemote
import api2.ApiErrorMapper
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.logger.LoggerLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal
import globals.SdkGlobals
import app.config.model.RemoteLogConfig
import analytics.api.AnalyticsHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LogCleanupManager {

    /**
     * Resolved once, when the object is first initialised; if the database has no instance at that
     * moment, every later cleanupLogs call returns without doing anything.
     */
    private val loggerDao: LogDao? = BlazeDatabase.instance()?.loggerDao

    // Launches one cleanup pass, then waits for the given delay
    private val cleanupAction: suspend (Long) -> Job = { delayMillis ->
        CoroutineScope(
            Dispatchers.Default
                    + CoroutineName(LogCleanupManager::class.java.simpleName)
                    + CoroutineExceptionHandler { _, _ -> }
        ).launch {
            cleanupLogs()
            delay(delayMillis)
        }
    }

    /**
     * Returns null when no config holder is set, and callers then fall back to their own defaults.
     */
    fun currentSettings(): RemoteLogConfig? {
        val configuration = SdkGlobals.configHolder ?: return null
        return configuration.remoteLogConfig
    }

    private suspend fun deleteLogs(
        logs: List<BlazeLogLocal>,
        dao: LogDao,
        shouldLog: Boolean
    ) {
        try {
            dao.deleteLogs(logs)
        } catch (t: Throwable) {
            // The flag only controls the extra error log; the global catcher is called on every
            // failure.
            if (shouldLog) {
                BlazeLogger.logError(LoggerLogId.LOCAL_STORAGE_DELETION_ERROR) { t }
            }
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    suspend fun cleanupLogs() {
        val dao = loggerDao ?: return

        // Each currentSettings call reads the global config again, so the size, threshold and sync
        // flag may come from different config states.
        val batch = dao.getLogs(limit = currentSettings()?.batchSize ?: 80)
        // For example, with minSize 20 and only 15 stored logs, nothing happens. The isEmpty check
        // still stops an empty batch when minSize is 0 or less.
        if (batch.size < (currentSettings()?.minSize ?: 1) || batch.isEmpty()) {
            return
        }

        // The comparison with false means a missing config, where the flag is null, takes the
        // remote-sync path.
        if (currentSettings()?.isRemoteSyncEnabled == false) {
            // If not enabled, do not call backend and simply delete the logs
            deleteLogs(batch, dao, false)
            return
        }


        // Each stored event string is parsed into a JSON object; a malformed event makes Gson
        // throw out of cleanupLogs before anything is sent or deleted.
        val apiModels = batch.map { logEntity ->
            Gson().fromJson(
                logEntity.event,
                JsonObject::class.java
            )
        }

        apiModels.toString()

        when (val response =
            ApiErrorMapper.safeApiCall(
                apiCall = { AnalyticsHolder.loggerApi?.sendLogs(apiModels) }
            )) {
            is RemoteErrorBase ->
                when (response) {
                    is UnprocessableEntityHttpErrorRemote -> {
                        // Unprocessable entity: log it and drop the batch
                        BlazeLogger.logError(LoggerLogId.UNPROCESSABLE_ENTITY) { response }
                        deleteLogs(batch, dao, true)
                    }

                    is HttpErrorBase -> {
                        // Any other HTTP error: drop the batch without logging
                        deleteLogs(batch, dao, false)
                    }

                    else -> BlazeLogger.logError(LoggerLogId.BULK_REMOTE_ERROR) { response }
                }
            is RemoteResponseSuccess -> deleteLogs(batch, dao, true)
        }
    }

}
