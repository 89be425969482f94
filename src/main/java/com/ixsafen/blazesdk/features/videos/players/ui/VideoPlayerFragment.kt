/*
 * Hosts the videos pager as a FrameLayout, shares one player view across its pages and ties its
 * coroutines to the host lifecycle. Construction first sets the view model up from the config,
 * then attaches the list adapter and page listener, then launches the collectors and launchers,
 * each given this view. release detaches the player view, cancels that work and takes the view out
 * of its container; dismiss also finishes the hosting activity, and close reports the exit before
 * dismissing.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.savedstate.SavedStateRegistryOwner
import androidx.viewpager2.widget.ViewPager2
import app.content.mapping.ExitTrigger
import app.content.mapping.Playable
import app.player.internal.CreatedLifecycleCollector
import app.player.internal.ItemListener
import app.player.internal.PlaybackStartedCollector
import app.player.internal.PlayerListAdapter
import app.player.internal.ProgressStartedCollector
import app.player.internal.StartedStateLauncher
import app.player.internal.StateLauncher
import app.player.internal.ViewModelStartedCollector
import app.player.internal.observeFlowJob
import app.player.internal.startedLifecycleJob
import app.ui3.PlayerLayout
import app.ui3.VideoPlayerHolder
import app.videos.player.VideosPlayerViewModel
import com.ixsafen.blazesdk.databinding.BlazeFragmentVideosPlayerBinding
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import models.PlayerConfig

/**
 * The videos player: a vertical pager of videos that share one player, driven by a
 * [VideosPlayerViewModel] kept by the host's view model store. The host adds it to a container.
 */
internal class VideoPlayerFragment(
    context: Context,
    val config: PlayerConfig,
    viewModelState: Bundle?,
    val lifecycleOwner: LifecycleOwner,
    savedStateRegistryOwner: SavedStateRegistryOwner,
) : FrameLayout(context), ItemListener {
    /**
     * Inflated with attach set to true, so the layout becomes this FrameLayout's child.
     */
    val binding = BlazeFragmentVideosPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    /** One view model per video, so a relaunch with another video starts a fresh player. */
    val viewModel: VideosPlayerViewModel = ViewModelProvider(savedStateRegistryOwner as ViewModelStoreOwner)[
        config.videoId.orEmpty(), VideosPlayerViewModel::class.java]

    /** The one player view, moved to the page that plays. */
    val playerRendererBridge = VideoPlayerHolder(LayoutInflater.from(context), PlayerLayout.PlayerA)

    /**
     * Null after release; each use checks for it first.
     */
    var videosAdapter: PlayerListAdapter? = null

    /** Set once the pager shows the view model's current page. */
    var isPagerInitialized = false

    /**
     * Set by the host through setOnForceRotationRequested; until then requestForceRotation does
     * nothing.
     */
    private var onForceRotationRequested: (() -> Unit)? = null

    /** This view's work; it ends with the host's lifecycle or at [release]. */
    private val viewScope = lifecycleOwner.lifecycleScope.let {
        // The SupervisorJob is a child of the lifecycle's job, so the lifecycle's end cancels it,
        // while one failing collector does not cancel its siblings.
        CoroutineScope(it.coroutineContext + SupervisorJob(it.coroutineContext[Job]))
    }

    init {
        // Runs before the adapter and collectors are created, so they start from a configured view
        // model.
        viewModel.setup(config)
        // The adapter receives this view as its item listener, viewScope and the config's player
        // state.
        videosAdapter = PlayerListAdapter(this, null, viewScope, config.playerState)
        binding.blazeVideosViewPager.adapter = videosAdapter
        binding.blazeVideosViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every page change is passed on, including those made by prepareItemUi through
                // setCurrentItem.
                viewModel.onPageSelected(position)
            }
        })
        // Each job runs in its own coroutine so a long-running collector does not hold up the
        // others; all of them end when viewScope is cancelled.
        viewScope.launch { startedLifecycleJob() }
        viewScope.launch { CreatedLifecycleCollector(this@VideoPlayerFragment).collect() }
        viewScope.launch { ViewModelStartedCollector(this@VideoPlayerFragment).collect() }
        viewScope.launch { ProgressStartedCollector(this@VideoPlayerFragment).collect() }
        viewScope.launch { PlaybackStartedCollector(this@VideoPlayerFragment).collect() }
        viewScope.launch { StartedStateLauncher(this@VideoPlayerFragment)() }
        viewScope.launch { StateLauncher(this@VideoPlayerFragment)() }
        viewScope.launch { observeFlowJob() }
    }

    /**
     * Runs block each time the host lifecycle reaches state and cancels it when the lifecycle
     * drops below; the call suspends until the lifecycle is destroyed.
     */
    suspend fun repeatOnLifecycleState(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
        lifecycleOwner.repeatOnLifecycle(state, block)

    /** Pages may be updated once the pager shows the list and an adapter is set. */
    fun canUpdateCurrentPage(): Boolean = isPagerInitialized && videosAdapter != null

    /** Neighbouring pages are stopped on a page change once the pager shows the list. */
    fun isPageSyncEnabled(): Boolean = isPagerInitialized

    /**
     * Tells whether the shared player view currently has a video manager.
     */
    fun isPlayerAttached(): Boolean = playerRendererBridge.videoManager != null

    /** Shows [playable]'s page, at once for the first one, and moves the player view into it. */
    suspend fun prepareItemUi(playable: Playable, isInitialPlayable: Boolean) {
        // No adapter after release, so nothing is done.
        val adapter = videosAdapter ?: return
        // Looked up by id in the adapter's current list; a playable that is not in the list is
        // ignored.
        val index = adapter.currentList.indexOfFirst { it.id == playable.id }
        if (index < 0) return
        if (binding.blazeVideosViewPager.currentItem != index) {
            // The first item jumps without animation, later ones scroll: opening at index 3 jumps
            // straight there, while moving from 3 to 4 later animates.
            binding.blazeVideosViewPager.setCurrentItem(index, !isInitialPlayable)
        }
        // Runs even when the pager already shows that page, so the player view is moved into it
        // every time.
        adapter.updateVideoState(playerRendererBridge, index)
    }

    /** A slide was shown: the current page's overlay is shown again. */
    suspend fun onMomentsSlideShown() {
        // Uses the pager's current item and the overlay state the view model holds right now.
        videosAdapter?.setOverlayVisibility(binding.blazeVideosViewPager.currentItem, viewModel.overlayState.value)
    }

    fun setOnForceRotationRequested(callback: () -> Unit) {
        onForceRotationRequested = callback
    }

    fun requestForceRotation() {
        onForceRotationRequested?.invoke()
    }

    /** Detaches the player view and takes this view out of its container; the player itself belongs to the view model. */
    fun release() {
        try {
            // The holder lets go of its video manager first, with false passed as given.
            playerRendererBridge.releaseVideoManager(false)
            // Stops every collector launched in init; the host's lifecycle scope itself keeps
            // running.
            viewScope.cancel()
            // Clearing the adapter lets the pager drop its pages.
            binding.blazeVideosViewPager.adapter = null
            videosAdapter = null
            (parent as? ViewGroup)?.removeView(this)
        } catch (t: Throwable) {
            // A teardown error goes to the SDK's catcher instead of propagating, so dismiss still
            // goes on to finish the activity.
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    /** Reports why the viewer left (VIDEO_END with the exit trigger), then closes the player. */
    fun close(trigger: ExitTrigger) {
        // The exit is reported first, while the view and its view model are still set up.
        viewModel.onPlayerExit(trigger)
        dismiss()
    }

    /** Closes the player and the activity that shows it. */
    fun dismiss() {
        // Release runs before finish, and the activity is finished only when this view's context
        // is an Activity.
        release()
        (context as? Activity)?.finish()
    }
}
