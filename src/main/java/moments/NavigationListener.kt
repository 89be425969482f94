package moments

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The moments' local state shared by the players: seen moments, and like changes that open
 * players follow.
 */
object NavigationListener {
    /** A moment's like changed; source is the player that changed it (null: the sync). */
    data class MomentLikeChange(val source: Any?, val momentId: String, val isLiked: Boolean, val isUserInitiated: Boolean)

    private val likeChanges = MutableSharedFlow<MomentLikeChange>(extraBufferCapacity = 64)
    val momentLikeChanges: SharedFlow<MomentLikeChange> = likeChanges.asSharedFlow()

    /** Marks the moments the backend reports as seen, as seen and synced on this device. */
    fun markViewedMoments(momentIds: List<String>) {
        val dao = BlazeDatabase.instance()?.momentsViewedDao ?: return
        momentIds.forEach { dao.insert(MomentViewed(momentId = it, synced = true)) }
    }

    fun notifyMomentLikeChanged(source: Any?, momentId: String, isLiked: Boolean, isUserInitiated: Boolean) {
        likeChanges.tryEmit(MomentLikeChange(source, momentId, isLiked, isUserInitiated))
    }
}
