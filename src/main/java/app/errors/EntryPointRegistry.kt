/*
 * Registers entry points by id in a concurrent map and reports, per player type, which of each
 * entry's item ids the viewer has seen. Each start function launches one background pass through
 * BlazeSDK.dispatchOnIO and stores its Job in that type's field, so the job can be cancelled
 * later. A pass reads the viewed records from BlazeDatabase and calls the player entry point
 * delegate on the main thread, once for every entry of that type.
 */
package app.errors

import app.view.dispatchOnIO
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The host app's entry points by entry id, and one job per player type that tells the app's
 * entry point delegate which of their items the viewer has read. The jobs run while the app is
 * in the foreground (AppLifecycleObserver starts and cancels them).
 */
internal object EntryPointRegistry {
    /**
     * ConcurrentHashMap lets entries be added while a pass iterates its values; the iteration sees
     * a consistent but possibly outdated view.
     */
    val entryPoints = ConcurrentHashMap<String, EntryPointInfo>()

    var momentsJob: Job? = null
    var storiesJob: Job? = null
    var videosJob: Job? = null

    fun startMomentsJob() {
        // Replaces the stored Job reference with the new pass.
        momentsJob = reportReadStatus(BlazePlayerType.MOMENTS)
    }

    fun startStoriesJob() {
        storiesJob = reportReadStatus(BlazePlayerType.STORIES)
    }

    fun startVideosJob() {
        videosJob = reportReadStatus(BlazePlayerType.VIDEOS)
    }

    private fun reportReadStatus(playerType: BlazePlayerType): Job = BlazeSDK.dispatchOnIO {
        // Without a database, or with no entry of this type, the pass ends without calling the
        // delegate.
        val database = BlazeDatabase.instance() ?: return@dispatchOnIO
        val entries = entryPoints.values.filter { it.playerType == playerType }
        if (entries.isEmpty()) return@dispatchOnIO
        // Stories and moments load every viewed id once into a set and test membership; videos run
        // one query per id and count an id as read when the query returns more than 0.
        val read: (String) -> Boolean = when (playerType) {
            BlazePlayerType.STORIES -> database.storyPageDao.getAll().map { it.storyId }.toSet()::contains
            BlazePlayerType.MOMENTS -> database.momentsViewedDao.getAll().map { it.momentId }.toSet()::contains
            BlazePlayerType.VIDEOS -> { id -> database.videosViewedDao.getVideoViewIsWatched(id) > 0 }
        }
        for (entry in entries) {
            // Builds an id-to-read map for each entry. For example, ids [a, b] with only a viewed
            // give {a=true, b=false}, and the aggregate flag is false; an entry with no ids gives
            // an empty map and true, since all over nothing is true.
            val status = entry.ids.associateWith(read)
            // The delegate is always called on the main thread, one entry at a time, while the
            // lookups stay on the background dispatcher.
            withContext(Dispatchers.Main) {
                BlazeSDK.playerEntryPointDelegate?.onReadStatusChanged(
                    playerType,
                    entry.sourceId,
                    entry.dataSourceStringRepresentation,
                    status.values.all { it },
                    status,
                )
            }
        }
    }
}
