/*
 * Sends locally stored analytics events to the backend in two parallel coroutines, one for tracked
 * events and one for do-not-track events. Each coroutine reads the stored row count and skips the
 * run when it is below the configured minimum. Otherwise it fetches up to the batch limit, parses
 * each stored string into a JsonObject and sends the batch through ApiErrorMapper.safeApiCall.
 * Rows are deleted by id after a success or an unprocessable-entity error, and are kept for a
 * later run after any other error. The DAOs and thresholds are read once, when the object is first
 * used.
 */
package analytics.sync

import app.logging.BlazeLogger
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.UnprocessableEntityHttpErrorRemote
import api2.ApiErrorMapper
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.logger.AnalyticsLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.google.gson.Gson
import com.google.gson.JsonObject
import globals.SdkGlobals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Configuration container for analytics synchronization.
 *
 * Loads sync thresholds from [SdkGlobals.configHolder] and provides
 * a function to drain tracked and do-not-track events in parallel.
 */
internal object AnalyticsSyncConfig {
    /**
     * These are vals in an object, so a null database instance at first access leaves the matching
     * coroutine returning early for the life of the process.
     */
    private val trackEventsDao = BlazeDatabase.instance()?.analyticsTrackDao
    private val doNotTrackDao = BlazeDatabase.instance()?.analyticsDoNotTrackDao

    // Minimum number of events required before sync is allowed
    private val minCount: Int =
        SdkGlobals.configHolder?.sdkConfig?.minCount?.toIntOrNull() ?: 4

    // Maximum number of events to fetch in a single batch
    private val batchLimit: Int =
        SdkGlobals.configHolder?.sdkConfig?.batchLimit?.toIntOrNull() ?: 80

    private val timeoutSeconds: Int =
        SdkGlobals.configHolder?.sdkConfig?.timeoutSeconds?.toIntOrNull() ?: 15

    /**
     * Runs analytics sync for both tracked events and do-not-track events concurrently.
     *
     * Each event batch's stored requests are parsed to JSON and sent to the backend; the batch
     * is deleted locally after a successful or an unprocessable-entity response.
     *
     * @param coroutineScope The coroutine scope used to launch the parallel jobs.
     */
    internal suspend fun runSync(coroutineScope: CoroutineScope) {
        // Returning here leaves stored rows untouched, so they remain for a later run once
        // analytics is enabled again.
        if (BlazeSDK.disableAnalytics) return

        val trackJob = coroutineScope.launch {
            val dao = trackEventsDao ?: return@launch
            val eventCount = dao.count()
            // With the default minimum of 4, three stored events skip the run. The second check
            // still skips an empty table when the minimum is configured as 0 or less.
            if (eventCount < minCount || eventCount <= 0) return@launch
            val batch = dao.getEvents(batchLimit)
            val jsonEvents = batch.map { Gson().fromJson(it.trackEvent, JsonObject::class.java) }
            // The ids come from the same fetched batch, so only rows that were actually sent are
            // deleted, not rows stored while the request was in flight.
            val idsToDelete = batch.map { it.id }
            val callWrapper = ApiErrorMapper.safeApiCall { sendTrackEvents(events = ArrayList(jsonEvents)) }
            when (callWrapper) {
                is RemoteErrorBase -> {
                    try {
                        // An unprocessable-entity response deletes the batch instead of keeping
                        // it, so the same rejected payload is not resent on every run.
                        if (callWrapper is UnprocessableEntityHttpErrorRemote) {
                            BlazeLogger.logError(AnalyticsLogId.TRACK_UNPROCESSABLE_ENTITY) { callWrapper }
                            try {
                                dao.delete(idsToDelete)
                            } catch (error: Throwable) {
                                BlazeLogger.logError(AnalyticsLogId.TRACK_LOCAL_STORAGE_DELETION_ERROR) { error }
                                BlazeSDK.globalThrowableCatcher.invoke(error, null)
                            }
                        } else {
                            // Other remote errors are only logged, and the rows stay stored so the
                            // next runSync fetches and resends them.
                            BlazeLogger.logError(AnalyticsLogId.TRACK_BULK_REMOTE_ERROR) { callWrapper }
                        }
                    } catch (error: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(error, null)
                    }
                }
                is RemoteResponseSuccess -> {
                    try {
                        // If deletion fails, the sent rows stay stored and will be fetched and
                        // sent again on the next run.
                        dao.delete(idsToDelete)
                    } catch (error: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(error, null)
                    }
                }
                else -> return@launch
            }
        }

        // This coroutine follows the same steps as the tracked-event one, but uses the
        // do-not-track DAO, endpoint and log ids, and runs concurrently with it in the caller's
        // scope.
        val doNotTrackJob = coroutineScope.launch {
            val dao = doNotTrackDao ?: return@launch
            val eventCount = dao.count()
            if (eventCount < minCount || eventCount <= 0) return@launch
            val batch = dao.getEvents(batchLimit)
            val jsonEvents = batch.map { Gson().fromJson(it.trackEvent, JsonObject::class.java) }
            val idsToDelete = batch.map { it.id }
            val callWrapper = ApiErrorMapper.safeApiCall { sendDoNotTrackEvents(events = ArrayList(jsonEvents)) }
            when (callWrapper) {
                is RemoteErrorBase -> {
                    try {
                        if (callWrapper is UnprocessableEntityHttpErrorRemote) {
                            BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_UNPROCESSABLE_ENTITY) { callWrapper }
                            try {
                                dao.delete(idsToDelete)
                            } catch (error: Throwable) {
                                BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR) { error }
                                BlazeSDK.globalThrowableCatcher.invoke(error, null)
                            }
                        } else {
                            BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_BULK_REMOTE_ERROR) { callWrapper }
                        }
                    } catch (error: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(error, null)
                    }
                }
                is RemoteResponseSuccess -> {
                    try {
                        dao.delete(idsToDelete)
                    } catch (error: Throwable) {
                        BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR) { error }
                        BlazeSDK.globalThrowableCatcher.invoke(error, null)
                    }
                }
                else -> return@launch
            }
        }

        // Joining both jobs keeps runSync suspended until both batches are handled, and the order
        // of the two joins does not change that.
        trackJob.join()
        doNotTrackJob.join()
    }
}
