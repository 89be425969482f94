/*
 * Builds the whole moments player in its constructor. It sets up the per-entry view model from the
 * arguments, the vertical pager and its adapter, and the observers and flow collectors, then loads
 * the playlist and attaches the video engine. Data flows from the view model into the adapter: the
 * first playlist positions the pager, playable states move the player view and buttons onto the
 * current page, and a finished moment plays again. onDestroy, reached through dismiss or called
 * directly, undoes every registration and removes the view from its parent.
 */
package app.moments2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.blaze.stories.cta
import app.config.MomentsPlayerState
import app.content.mapping.ExitTrigger
import app.content.mapping.Playable
import app.content.mapping.PlayerPermission
import app.content.mapping.PlayerPermissionAllowed
import app.event.BaseMomentsViewModel
import app.event.PlayPauseButtonState
import app.event.PlayableState
import app.moments.MomentsPlayerViewArgs
import app.moments3.MomentsViewModel
import app.moments3.trackPlaylistExit
import app.playback.PlaybackState
import app.ui3.PlayerLayout
import app.ui3.VideoPlayerHolder
import com.ixsafen.blazesdk.databinding.MomentsPlayerBinding
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moments.NavigationListener

/**
 * The moments player: one vertical pager page per moment of the entry's source (the moments its
 * widget loaded), fed by the moments view model. Built by MomentsPlayerActivity as a view;
 * [dismissCallback] is finished when the player closes, and [owner] keeps the view model and the
 * lifecycle the collectors follow.
 */
internal class MomentsPlayerFragment(
    context: Context,
    private val args: MomentsPlayerViewArgs,
    savedInstanceState: Bundle?,
    private val dismissCallback: ComponentActivity,
    private val owner: ComponentActivity,
) : FrameLayout(context), LifecycleOwner, BlockPresenter, InteractionBlockHost {

    /**
     * This view borrows the activity's lifecycle. That makes lifecycleScope here the activity
     * lifecycle's scope, so jobs launched through it outlive this view unless they are cancelled,
     * which is why onDestroy cancels collectorJobs.
     */
    override val lifecycle: Lifecycle
        get() = owner.lifecycle

    val activity: ComponentActivity
        get() = owner

    /** One view model per entry, kept across configuration changes by the activity. */
    override val viewModel: MomentsViewModel =
        ViewModelProvider(owner)[args.entryId, MomentsViewModel::class.java]

    override val binding: MomentsPlayerBinding = MomentsPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    val playerRendererBridge = VideoPlayerHolder(LayoutInflater.from(context), PlayerLayout.PlayerA)

    var adapter: MomentsAdapter? = null

    /** Set once the pager has been put on the first moment. */
    var isViewPagerShown = false

    /**
     * Kept in a field so that onDestroy can unregister this same instance.
     */
    private val pageChangeCallback = MomentsPageChangeCallback(this)

    /**
     * Permission allowed means playing; any other permission state shows the paused button.
     */
    private val permissionObserver = Observer<PlayerPermission> { onPlayingChanged(it == PlayerPermissionAllowed) }

    /**
     * Null share data is ignored; each link that is not null opens the system share chooser.
     */
    private val shareObserver = Observer<String?> { url -> url?.let { share(it) } }

    /**
     * Every flow collector's job, cancelled and cleared in onDestroy.
     */
    private val collectorJobs = mutableListOf<Job>()

    init {
        // A missing style falls back to the base style. The same style object then goes to the
        // view model, the adapter and the adapter's player state.
        val style = args.playerStyle ?: BlazeMomentsPlayerStyle.base()
        viewModel.playerStyle = style
        viewModel.cachingLevel = args.cachingLevel
        viewModel.sourceId = args.entryId
        viewModel.widgetType = args.widgetType
        viewModel.analyticsSource = args.analyticsLabelExpressionRepresentation
        // A fresh start always takes the tracker from the arguments. A restored player keeps the
        // view model's tracker unless it has none.
        if (savedInstanceState == null || viewModel.progressionTracker == null) {
            viewModel.progressionTracker = args.playerSessionTracker
        }
        adapter = MomentsAdapter(this, style, MomentsPlayerState(owner, this, style, false), lifecycleScope, this)
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // The neighbour pages stay laid out, so the adapter's work on them lands now, not once they show.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // These observers are tied to the activity lifecycle and are also removed in onDestroy.
        viewModel.permissionState.observe(this, permissionObserver)
        viewModel.shareLinkData.observe(this, shareObserver)
        // Each collect call launches its own job, which collects only while the activity is at
        // least STARTED.
        collect { viewModel.playablesFlow.collect { onPlaylist(it) } }
        collect { viewModel.playableState.collect { onPlayableState(it) } }
        // Progress goes to whichever page the pager shows when the update arrives.
        collect { viewModel.readOnlyState.collect { (position, duration) -> adapter?.updatePlaybackProgress(currentPage(), position, duration) } }
        collect { viewModel.playbackState.collect { if (it == PlaybackState.STATE_PLAY_FINISHED) onMomentFinished() } }
        // A new InteractionStateCollector is built for each interaction state that is not null;
        // null states are skipped.
        collect { viewModel.interactionData.collect { state -> state?.let { InteractionStateCollector(this@MomentsPlayerFragment).collect(it) } } }
        // The engine that plays the moments, shown in the page on screen.
        viewModel.loadPlaylist(isPreload = false, playOffline = false, content = null)
        // The engine is attached only if the view model has one after loading.
        viewModel.videoManager?.let { playerRendererBridge.attachVideoManager(it) }
        // The moments the entry's widget loaded; a restored player keeps the list it had.
        if (viewModel.playlist.isEmpty()) {
            viewModel.onMomentsLoaded(NavigationListener.getCachedMoments(args.entryId), args.momentsAdsConfigType)
        }
    }

    private fun collect(block: suspend () -> Unit) {
        // repeatOnLifecycle cancels the block when the lifecycle drops below STARTED and starts it
        // again from the beginning on return, so each flow is collected afresh.
        collectorJobs += lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { block() } }
    }

    private fun currentPage(): Int = binding.viewPager.currentItem

    /** The first list puts the pager on the requested moment (or the first) and plays it. */
    private fun onPlaylist(playlist: List<Playable>) {
        // An empty list leaves both the pager and the adapter unchanged.
        if (playlist.isEmpty()) return
        // Positioning waits for the submit callback, so the pager moves only after the adapter
        // holds the new list.
        adapter?.submitList(playlist.toMutableList()) {
            // Only the first list positions the pager; later lists only update the adapter.
            if (!isViewPagerShown) {
                isViewPagerShown = true
                // The start is the largest of three values: the requested moment's index, the view
                // model's current index, and 0. For example, with momentId at index 3 and
                // currentIndex 5 it starts at 5. With an unknown momentId (-1) and currentIndex 0
                // it starts at 0.
                val start = playlist.indexOfFirst { it.id == args.momentId }.coerceAtLeast(viewModel.currentIndex).coerceAtLeast(0)
                // false jumps to the page without a scroll animation.
                binding.viewPager.setCurrentItem(start, false)
                binding.viewPager.visibility = View.VISIBLE
                // A pager already on that page reports no selection of its own.
                binding.viewPager.post { pageChangeCallback.handlePageSelection(binding.viewPager.currentItem) }
            }
        }
    }

    /** The page of the moment being prepared takes the player view; it shows once the moment plays. */
    private suspend fun onPlayableState(state: PlayableState) {
        // The page is read when the state arrives, so each update goes to the page on screen at
        // that moment.
        val page = currentPage()
        when (state) {
            is PlayableState.Initial -> Unit
            is PlayableState.ReadyToPrepareUIFor -> {
                // While a moment is being prepared, the page first gets the current mute state,
                // then the adapter's pause call and neighbour call run for that same page.
                adapter?.updateMuteState(playerRendererBridge, page)
                adapter?.pauseMoment(page)
                adapter?.playNeighbourMoments(page)
            }
            is PlayableState.ReadyToPlay -> {
                // Once the moment plays, the player replaces the preview, and the button follows
                // the current permission.
                adapter?.updatePlayerVisibility(page, BaseMomentsViewModel.PreviewState(isPlayerVisible = true, isPreviewVisible = false))
                adapter?.updatePlayButtonState(PlayPauseButtonState(isPlaying = viewModel.permissionState.value == PlayerPermissionAllowed), page)
            }
        }
    }

    private fun onPlayingChanged(isPlaying: Boolean) {
        lifecycleScope.launch { adapter?.updatePlayButtonState(PlayPauseButtonState(isPlaying = isPlaying, force = true), currentPage()) }
    }

    /** A moment that ends plays again from its start. */
    private fun onMomentFinished() {
        // With no current playable, nothing is replayed.
        val current = viewModel.currentPlayable() ?: return
        // The loop is counted before the same playable is prepared again from position 0.
        viewModel.loopCount++
        viewModel.basePrepareMediaFor(current, 0L)
    }

    /** Moves one moment forward or back; past either end nothing moves. */
    override fun setDirection(step: Int) {
        val target = currentPage() + step
        // For example, on page 0 of 5 moments, step -1 gives -1 and does nothing, while step 1
        // moves to page 1 with animation. With no adapter the count is 0, so nothing ever moves.
        if (target in 0 until (adapter?.itemCount ?: 0)) binding.viewPager.setCurrentItem(target, true)
    }

    private fun share(url: String) {
        // A plain-text send of the link, offered through the system chooser.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        startSafely(Intent.createChooser(send, null))
    }

    /** The host app may take the CTA; otherwise its link opens. */
    fun onCtaClicked(playable: Playable, playerType: BlazePlayerType) {
        // A playable with no CTA link does nothing.
        val url = playable.cta?.url ?: return
        // Only an explicit true from the delegate counts as handled; no delegate or a false result
        // opens the link.
        val handled = BlazeSDK.playerEntryPointDelegate?.onTriggerCTA(playerType, viewModel.sourceId, BlazeCTAActionType.WEB, url) == true
        if (!handled) openLink(url, playerType)
    }

    fun openLink(link: String, playerType: BlazePlayerType) {
        // Opens the link in whatever activity handles a view intent for it.
        startSafely(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    fun onCustomActionButtonClicked(params: BlazePlayerCustomActionButtonParams, playerType: BlazePlayerType) {
        BlazeSDK.playerEntryPointDelegate?.onTriggerCustomActionButton(playerType, viewModel.sourceId, params)
    }

    /**
     * Any Throwable, including having no activity to handle the intent, goes to the SDK's global
     * catcher instead of propagating.
     */
    private fun startSafely(intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /** Reports the exit, then closes the player. */
    fun close(trigger: ExitTrigger) {
        // Tracking has its own catch, so a failure there still lets the player close.
        try {
            viewModel.trackPlaylistExit(trigger)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
        dismiss()
    }

    fun dismiss() {
        // Cleanup runs before the activity finishes, while the view is still attached.
        onDestroy()
        dismissCallback.finish()
    }

    /** Detaches this player from the activity before another one replaces it or the activity ends. */
    fun onDestroy() {
        // Undoes what init registered, in turn: the observers, the collector jobs, the page
        // callback and the video engine.
        viewModel.permissionState.removeObserver(permissionObserver)
        viewModel.shareLinkData.removeObserver(shareObserver)
        collectorJobs.forEach { it.cancel() }
        collectorJobs.clear()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        playerRendererBridge.releaseVideoManager(false)
        (parent as? android.view.ViewGroup)?.removeView(this)
    }
}
