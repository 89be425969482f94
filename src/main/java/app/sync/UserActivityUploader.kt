package app.sync

import com.ixsafen.blazesdk.database.BlazeDatabase
import globals.SdkGlobals

/**
 * Hands the locally stored story page hits and viewed moments to the repository
 * once enough records have accumulated.
 */
internal object UserActivityUploader {
    /**
     * Both DAOs are null if no database instance exists yet; counts then read as 0 and nothing is
     * synced.
     */
    private val storyPageDao = BlazeDatabase.instance()?.storyPageDao

    private val momentsViewedDao = BlazeDatabase.instance()?.momentsViewedDao

    private val repository = UserActivitySync

    /**
     * A missing or non-numeric setting falls back to 10; the value is read once, when the object
     * initializes.
     */
    private val pageLimit = SdkGlobals.configHolder?.settings?.pageLimit?.toIntOrNull() ?: 10

    private val momentsLimit = SdkGlobals.configHolder?.settings?.momentsLimit?.toIntOrNull() ?: 20

    private val postScheduler = ScheduleUserActivityPostLambda

    /**
     * Syncs the stored records when their total count is positive and reaches [newMomentsLimit].
     * Defaults to the configured page limit.
     */
    @Suppress("MagicNumber")
    suspend fun postUserActivity(newMomentsLimit: Int = pageLimit) {
        val pageCount = storyPageDao?.getCount() ?: 0
        val momentsCount = momentsViewedDao?.getCount() ?: 0
        val totalCount = pageCount + momentsCount
        // With a limit of 10, 4 pages plus 5 moments (9) returns early; 10 or more syncs. A limit
        // of zero still needs one record.
        if (totalCount <= 0 || totalCount < newMomentsLimit) {
            return
        }
        // A zero count skips the full-table query.
        val pages = if (pageCount > 0) storyPageDao?.getAll() else emptyList()
        val moments = if (momentsCount > 0) momentsViewedDao?.getAll() else emptyList()
        repository.syncUserActivity(
            storyPages = pages ?: emptyList(),
            moments = moments ?: emptyList(),
        )
    }
}
