/*
 * Drives a paged list of Playable items, one VideosPlayerViewHolder per page, from player events
 * keyed by adapter position. Each suspend method gets the holder at that position through
 * awaitViewHolder, does nothing when it returns null, and otherwise pushes playback, caption,
 * overlay, mute, progress or live-edge state into it. Several methods also reach the pages at
 * position - 1 and position + 1 through runWhenPositionVisible, so the pages next to the playing
 * one stay in step. Every public suspend method except pauseNeighbors catches any Throwable and
 * passes it to BlazeSDK.globalThrowableCatcher, so a failed view update is not thrown to the
 * caller.
 */
package app.player.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import app.content.mapping.Playable
import app.content.mapping.getSource
import app.event.BaseMomentsViewModel.PreviewState
import app.event.PlayerPlayButtonState
import app.res.LayoutIds
import app.player.PlayerItemDiffCallback
import app.player.callbacks.PlaybackCallbacks
import app.player.databinding.ItemPlayerBinding
import app.ui.scroll.ScrollingListAdapter
import app.ui3.VideoPlayerHolder
import app.videos.playback.PlayerState
import app.videos.playback.VideosOverlayVisibilityState
import app.view.animateWiggle
import app.view.makeInvisible
import app.view.setVisibleByAlpha
import app.view.hide
import app.view.show
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope

/**
 * The listener and playbackCallbacks are handed to every holder this adapter creates, and
 * playerPresentationMode is copied into every holder it binds; viewScope goes only to the base
 * adapter.
 */
internal class PlayerListAdapter(
    private val listener: ItemListener,
    private val playbackCallbacks: PlaybackCallbacks?,
    viewScope: CoroutineScope,
    private val playerPresentationMode: PlayerState,
) : ScrollingListAdapter<Playable, VideosPlayerViewHolder>(PlayerItemDiffCallback, viewScope) {

    suspend fun updateVideoState(player: VideoPlayerHolder, position: Int) {
        try {
            // Only the holder at position gets the renderer; neighbouring pages are left as they
            // are.
            awaitViewHolder(position)?.attachPlayerRenderer(player)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updateProgress(position: Int, progress: Long) {
        try {
            awaitViewHolder(position)?.let { viewHolder ->
                if (progress == 0L) return@let
                // Nothing happens unless the holder has a captions view and its current playable
                // has a source.
                viewHolder.captionsView?.let { captionsView ->
                    viewHolder.currentPlayable?.getSource()?.let { source ->
                        if (captionsView.isCaptionsEnabled() && source.isAvailable()) {
                            captionsView.show()
                            // The Long is divided by 1000.0 into a Double before seeking, so 2500
                            // becomes 2.5.
                            captionsView.seekTo(progress / 1000.0)
                        } else {
                            // Captions are hidden when they are disabled or when the source
                            // reports it is not available.
                            captionsView.hide()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updatePreviewVisibility(position: Int, state: PreviewState) {
        try {
            awaitViewHolder(position)?.let { viewHolder ->
                viewHolder.binding.blazePlayerContainer.setVisibleByAlpha(state.isPlayerVisible)
                // The preview image is toggled with show or makeInvisible, while the player
                // container above is toggled through alpha.
                viewHolder.binding.blazePreviewImage.apply { if (state.isPreviewVisible) show() else makeInvisible() }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updateOverlayVisibility(position: Int, state: VideosOverlayVisibilityState) {
        try {
            awaitViewHolder(position)?.setOverlayVisibility(state)

            // The bounds checks keep neighbour indices inside the list; with 5 items and position
            // 4, only position 3 is touched. Only the neighbours get propagateToAds = true.
            if (position > 0) runWhenPositionVisible(position - 1) {
                it.setOverlayVisibility(state, propagateToAds = true)
            }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) {
                it.setOverlayVisibility(state, propagateToAds = true)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun setMuteState(position: Int, isShown: Boolean) {
        try {
            // The flag goes to setLoading, not to setMuted; muting is handled by
            // setMutedWithNeighbors.
            awaitViewHolder(position)?.setLoading(isShown)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun setPlaybackFlags(position: Int, hasPreviousVideo: Boolean, hasNextVideo: Boolean) {
        try {
            // Enables or disables the previous and next skip buttons on this page only.
            awaitViewHolder(position)?.setSkipButtonsEnabled(hasPreviousVideo, hasNextVideo)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun setMutedWithNeighbors(muted: Boolean, position: Int) {
        try {
            // The same muted value is applied to the current page and to each neighbour that
            // exists.
            awaitViewHolder(position)?.setMuted(muted)

            if (position > 0) runWhenPositionVisible(position - 1) {
                it.setMuted(muted)
            }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) {
                it.setMuted(muted)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updatePlaybackPosition(position: Int, currentPosition: Long, totalDuration: Long) {
        try {
            // The current page gets the real position and duration, while the neighbours below get
            // (0, 0).
            awaitViewHolder(position)?.updateProgress(currentPosition, totalDuration)

            // Neighboring items are reset to zero progress
            if (position > 0) runWhenPositionVisible(position - 1) { it.updateProgress(0, 0) }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) { it.updateProgress(0, 0) }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updatePlayButtonState(state: PlayerPlayButtonState, position: Int) {
        try {
            awaitViewHolder(position)?.apply {
                bindPlaybackStateEvent(state)
            }

            if (position > 0) runWhenPositionVisible(position - 1) {
                // Neighbours always get a fixed state, playing with interaction disabled, whatever
                // state was passed for the current page.
                it.bindPlaybackStateEvent(PlayerPlayButtonState(isPlaying = true, isUserInteractionEnabled = false))
            }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) {
                it.bindPlaybackStateEvent(PlayerPlayButtonState(isPlaying = true, isUserInteractionEnabled = false))
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updateLiveStreamEdgeState(position: Int, state: BlazeLiveStreamEdgeState) {
        try {
            // Live-edge state is sent only to the holder at position.
            awaitViewHolder(position)?.updateLiveEdge(state)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun stopPlayback(position: Int) {
        try {
            awaitViewHolder(position)?.apply {
                // The current page reloads its captions view, while the neighbours below tear
                // theirs down.
                reloadCaptionsView()
            }

            // Neighboring items release their captions web views
            if (position > 0) runWhenPositionVisible(position - 1) {
                // The view is destroyed before the field is cleared, so destroy still has a
                // reference to call on. Emptying webViewContainer then removes it from the layout.
                it.captionsView?.destroy()
                it.captionsView = null
                it.binding.webViewContainer.removeAllViews()
            }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) {
                it.captionsView?.destroy()
                it.captionsView = null
                it.binding.webViewContainer.removeAllViews()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /** Hides the captions of the pages on either side of [position]. */
    suspend fun pauseNeighbors(position: Int) {
        // Each neighbour goes through stopPlayer, which catches its own errors, so a failure at
        // one neighbour does not stop the other from being handled.
        if (position > 0) stopPlayer(position - 1)
        if (position < currentList.size - 1) stopPlayer(position + 1)
    }

    suspend fun stopPlayer(position: Int) {
        try {
            awaitViewHolder(position)?.apply {
                // Only the captions are hidden; the holder's player and overlay are not changed.
                captionsView?.hide()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun setOverlayVisibility(position: Int, state: VideosOverlayVisibilityState) {
        try {
            awaitViewHolder(position)?.apply {
                // Unlike updateOverlayVisibility, this touches only the page at position and never
                // its neighbours.
                setOverlayVisibility(state)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun wiggleRotationHint(position: Int) {
        try {
            awaitViewHolder(position)?.let { viewHolder ->
                val button = viewHolder.binding.blazeVideosForceRotationButton
                // Runs the wiggle animation on the force-rotation button of that page.
                button.animateWiggle()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    suspend fun updateCaptionsSelection(position: Int) {
        try {
            awaitViewHolder(position)?.apply {
                // The current page and both neighbours refresh their caption selection, so a
                // choice made on one page is shown on the pages next to it.
                updateCaptionsSelection()
            }

            if (position > 0) runWhenPositionVisible(position - 1) {
                it.updateCaptionsSelection()
            }
            if (position < currentList.size - 1) runWhenPositionVisible(position + 1) {
                it.updateCaptionsSelection()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    // region Recycler events

    override fun onBindViewHolder(holder: VideosPlayerViewHolder, position: Int) {
        // getItem runs before the try block, so only the binding steps below report errors to
        // globalThrowableCatcher.
        val item = getItem(position)
        // Binds the playable and the presentation mode to the holder's views
        try {
            // currentPlayable is set before bindPlayable runs, and updateProgress later reads it
            // to find the caption source.
            holder.currentPlayable = item
            holder.presentationMode = playerPresentationMode
            VideosPlayerViewHolder.applyPlayerStyle(holder.binding, holder.playerStyle)
            holder.bindPlayable(item)
            VideosPlayerViewHolder.bindPlayableInfo(holder.binding, item)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosPlayerViewHolder {
        // The layout is inflated with attachToRoot false so that the parent supplies layout params
        // while the list attaches the view itself.
        val binding = ItemPlayerBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.videosPlayerItem,
                parent,
                false
            )
        )
        // Every holder shares the same listener and playbackCallbacks instances passed to the
        // adapter.
        return VideosPlayerViewHolder(binding, listener, playbackCallbacks)
    }

    // endregion
}
