/*
 * Extensions that give MomentsViewModel its side work: two long-running collectors that react to
 * the playlist and to the first-time slide, writes of likes and views to the local database, scrub
 * and audio control of the shared video manager, and loading media and ads ahead for a page. They
 * share the view model's state, such as currentIndex, playlist and videoManager, and keep none of
 * their own.
 */
package app.moments3

import app.content.mapping.Playable
import app.event.FirstTimeSlideState
import app.moments.SlideVisibility
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import moments.NavigationListener

/** Each new list loads the moments after the current one ahead, as many as the caching level says. */
internal suspend fun MomentsViewModel.initializeCachingStrategy() {
    // Runs for as long as the flow emits, so it needs a coroutine that lives with the view model;
    // an empty list plans nothing, and an index of -1 before any page is current plans from 0.
    playablesFlow.collect { if (it.isNotEmpty()) planPrefetching(currentIndex.coerceAtLeast(0)) }
}

/** The first-time slide is on screen from the time it is shown until the player hides it. */
internal suspend fun MomentsViewModel.initializeOnBoardingStateUpdate() {
    // Only a Shown state with no visibility yet sets VISIBLE; a visibility that is already set is
    // never overwritten here.
    firstTimeSlideState.collect { if (it == FirstTimeSlideState.Shown && slideVisibility == null) slideVisibility = SlideVisibility.VISIBLE }
}

/** Keeps the moment's like on this device (synced with the user's activity) and tells the other views. */
internal fun MomentsViewModel.updateMomentLike(moment: MomentModel) {
    // Without a database instance nothing is stored and no listener is told.
    val dao = BlazeDatabase.instance()?.momentsLikedDao ?: return
    // A -1 from insert sends the same id and value through updateLiked instead.
    if (dao.insert(MomentLikedStatus(moment.id, moment.isLiked)) == -1L) dao.updateLiked(moment.id, moment.isLiked)
    NavigationListener.notifyMomentLikeChanged(this, moment.id, moment.isLiked, true)
}

internal fun MomentsViewModel.setAudioChange(enabled: Boolean) {
    isAudioEnabled = enabled
    setAudioEnabled(enabled)
}

/** A moment played is kept seen, to be synced with the user's activity. */
internal fun MomentsViewModel.trackMomentProgress(playable: Playable, progress: Pair<Long, Long>) {
    // A first value of zero or less records nothing.
    if (progress.first <= 0L) return
    // Only moment content has an id to record; other playables are skipped.
    val id = (playable.content as? app.content.mapping.LayerContent.MomentContent)?.moment?.id ?: return
    BlazeDatabase.instance()?.momentsViewedDao?.insert(MomentViewed(momentId = id, synced = false))
}

internal fun MomentsViewModel.prefetchMedia(playable: Playable, media: Playable.LayerSource?) {
    if (media != null) prefetchPlayable(playable, null)
}

/** The entries of an extra-info map whose key and value are both text. */
internal fun Map<*, *>.stringEntries(): Map<String, String> =
    entries.mapNotNull { (k, v) -> if (k is String && v is String) k to v else null }.toMap()

/** The moment's media address (its first rendition), sent with its events while the experiment flag is on. */
internal val MomentModel.extraProps: String?
    get() = baseLayer.content.renditions.firstOrNull()?.url

/** The moment holds still while the viewer drags the seek bar. */
internal fun MomentsViewModel.onScrubStart(position: Long) {
    videoManager?.pause()
}

/** The moment goes on from where the seek bar was let go, playing again when [resume] is set. */
internal fun MomentsViewModel.onScrubStop(position: Long, resume: Boolean) {
    videoManager?.seekTo(position)
    // Playing again needs both resume and an allowed permission, while the seek happens in either
    // case.
    if (resume && permissionState.value == app.content.mapping.PlayerPermissionAllowed) videoManager?.play()
}

internal suspend fun MomentsViewModel.submitInteractionResponse(id: String, type: String, response: String) =
    app.interactions.InteractionsRepository.submitAnswer(id, type, response)

/** An interactive overlay blocks (false) or gives back (true) the viewer's input to the player. */
internal fun MomentsViewModel.setUiInteractionEnabled(enabled: Boolean) =
    onInteraction(if (enabled) app.content.mapping.UiInteractionEnabled else app.content.mapping.UiInteractionDisabled)

/** The moment at [index] comes into view: its media loads ahead and the ads after it are requested. */
internal fun MomentsViewModel.preparePage(index: Int) {
    val item = playlist.getOrNull(index) ?: return
    prefetchPlayable(item, null)
    requestAdsAfterIndex(index)
}
