package app.sync

import api2.ApiErrorMapper.safeApiCall
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.UserActivityDataFailure
import app.interactions.CarouselBaseBinding
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import moments.NavigationListener

object UserActivitySync {

    /**
     * Helper method to clear all local database data.
     */
    fun clearLocalDatabase() {
        // If instance() returns null, nothing is deleted and no error is raised.
        BlazeDatabase.instance()?.storyPageDao?.deleteAll()
        BlazeDatabase.instance()?.momentsLikedDao?.deleteAll()
        BlazeDatabase.instance()?.momentsViewedDao?.deleteAll()
        BlazeDatabase.instance()?.videosLikedDao?.deleteAll()
        BlazeDatabase.instance()?.videosViewedDao?.deleteAll()
        // Failures while clearing interaction statuses are reported, not rethrown
        try {
            // Only this delete is guarded here. A failure in the earlier deletes propagates to the
            // caller, and clearLocalDataIfRequested turns it into UserActivityDataFailure.
            BlazeDatabase.instance()?.interactionStatusDao?.deleteAll()
        } catch (ex: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(ex, null)
        }
    }

    /**
     * Handles syncing locally viewed story pages and moments with the backend.
     * After successful sync, the posted data is marked as synced in local storage.
     *
     * @param storyPages List of viewed story pages to sync
     * @param moments List of viewed moments to sync
     */
    suspend fun syncUserActivity(storyPages: List<StoryPageStatus>, moments: List<MomentViewed>) {
        val storyPagesIds = storyPages.map { it.pageId }
        val momentsIds = moments.map { it.momentId }
        // Moment ids are passed first, then story page ids.
        val userActivityRequest = UserActivityRequest(momentsIds, storyPagesIds)
        
        // Run network API call on IO dispatcher
        val remoteResponse = withContext(Dispatchers.IO) {
            safeApiCall(false) { PostUserActivityLambda(userActivityRequest).invoke() }
        }
        
        // On any other response nothing is marked, so the rows stay unsynced.
        if (remoteResponse is RemoteResponseSuccess) {
            try {
                storyPages.forEach {
                    // The flags are set on the caller's objects before the DAO write, so they stay
                    // true even if markSynced throws.
                    it.synced = true
                }
                BlazeDatabase.instance()?.storyPageDao?.markSynced(storyPages)
            } catch (ex: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(ex, null)
                // Returning here leaves the moments unmarked when story pages fail, although the
                // story page objects were already flagged in memory.
                return
            }

            try {
                moments.forEach {
                    it.synced = true
                }
                BlazeDatabase.instance()?.momentsViewedDao?.markSynced(moments)
            } catch (ex: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(ex, null)
            }
        }
    }

    /**
     * Fetches user activity from the backend and updates local database.
     */
    suspend fun processUserActivity() {
        // Run network API call on IO dispatcher
        val remoteResult = withContext(Dispatchers.IO) {
            safeApiCall(false) { FetchUserActivityLambda() }
        }
        
        if (remoteResult is RemoteResponseSuccess) {
            val fetchedActivity: UserActivity = remoteResult.value
            
            val viewedStoryPages = fetchedActivity.viewedStoryPages
            StoriesRepositoryImpl.syncViewedStoryPages(viewedStoryPages)
            val viewedMoments = fetchedActivity.viewedMoments
            NavigationListener.markViewedMoments(viewedMoments)
            val likedMoments = fetchedActivity.likedMoments
            // One failing like stops the rest of the list, but interaction responses below are
            // still stored.
            try {
                likedMoments.forEach { momentId ->
                    val status = MomentLikedStatus(momentId, true)
                    val insertResult = BlazeDatabase.instance()?.momentsLikedDao?.insert(status)
                    // -1 means the row was not inserted, so update it instead
                    if (insertResult == -1L) {
                        BlazeDatabase.instance()?.momentsLikedDao?.updateLiked(status.momentId, status.isLiked)
                    }
                    // This notifies for every fetched like, whether it was inserted or updated.
                    NavigationListener.notifyMomentLikeChanged(null, status.momentId, status.isLiked, false)
                }
            } catch (ex: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(ex, null)
            }
            val interactionResponses = fetchedActivity.interactionResponses
            CarouselBaseBinding.storeInteractionResponses(interactionResponses)
        }
    }

    /**
     * If initialSync is true, runs the pending activity uploader and clears the local database.
     *
     * @param initialSync Flag indicating if this is an initial sync (which should clear local data)
     * @return ModelBase containing the result of the operation
     */
    suspend fun clearLocalDataIfRequested(initialSync: Boolean) : ModelBase<Unit> {
        return try {
            if (initialSync) {
                // This runs before clearLocalDatabase, so the upload happens while the local rows
                // still exist.
                UserActivityUploader.postUserActivity(0)
                clearLocalDatabase()
            }
            RemoteResponseSuccess(Unit)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
            // Any throwable from the upload or the clearing is reported and mapped to this
            // failure.
            UserActivityDataFailure()
        }
    }
}
