/*
 * Inflates one moments page per Playable and routes player events (captions, play/pause, progress,
 * mute renderer, visibility) to the view holder at a given position. Every public suspend method
 * goes through runWithBinding, so a failure while waiting or updating goes to the SDK's global
 * catcher instead of the caller. Several of them also reset the pages at position - 1 and position
 * + 1, guarded by bounds checks. Follow-entity observation starts on attach and is disposed on
 * detach and on recycle.
 */
package app.moments2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import app.config.MomentsPlayerState
import app.content.mapping.Playable
import app.content.mapping.getSource
import app.databinding.MomentsBinding
import app.event.BaseMomentsViewModel
import app.event.PlayPauseButtonState
import app.ui3.PlayerBridge
import app.player.PlayerItemDiffCallback
import app.res.LayoutIds
import app.ui.scroll.ScrollingListAdapter
import app.view.makeInvisible
import app.view.setVisibleByAlpha
import app.view.show
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import kotlinx.coroutines.CoroutineScope

internal class MomentsAdapter(
    private val listener: BlockPresenter,
    private val playerStyle: BlazeMomentsPlayerStyle?,
    private val playerConfig: MomentsPlayerState?,
    viewScope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
) : ScrollingListAdapter<Playable, MomentsPlayerViewHolder>(PlayerItemDiffCallback, viewScope) {

    /**
     * Inflates without attaching to the parent, because the list attaches the view itself, and
     * hands the holder the shared listener, config and lifecycle owner.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentsPlayerViewHolder {
        return LayoutInflater.from(parent.context).inflate(LayoutIds.moments, parent, false).let {
            MomentsPlayerViewHolder(MomentsBinding.bind(it), listener, playerConfig, lifecycleOwner)
        }
    }

    override fun onBindViewHolder(holder: MomentsPlayerViewHolder, position: Int) {
        holder.bind(getItem(position), playerStyle)
    }

    override fun onViewAttachedToWindow(holder: MomentsPlayerViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Observation starts only when the holder already carries both a playable and a style;
        // otherwise attaching does nothing here.
        if (holder.playable != null && holder.playerStyle != null) {
            holder.observeFollowEntities()
        }
    }

    override fun onViewDetachedFromWindow(holder: MomentsPlayerViewHolder) {
        // Disposes before the superclass runs, and clears the field so a later recycle finds null
        // and does not invoke it again.
        holder.followEntitiesDisposable?.invokeOnce()
        holder.followEntitiesDisposable = null
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: MomentsPlayerViewHolder) {
        super.onViewRecycled(holder)
        // Same cleanup as detach; when detach already ran, the field is null and this is a no-op.
        holder.followEntitiesDisposable?.invokeOnce()
        holder.followEntitiesDisposable = null
    }

    suspend fun playNeighbourMoments(position: Int) = runWithBinding(position) { holder ->
        holder?.bindCaptionsState()
        // The bounds checks skip missing neighbours: with 5 items, position 0 skips the previous
        // page and position 4 skips the next one.
        if (position > 0) {
            runWhenPositionVisible(position - 1) { it.bindCaptionsState() }
        }
        if (position < currentList.size - 1) {
            runWhenPositionVisible(position + 1) { it.bindCaptionsState() }
        }
    }

    suspend fun setProgressBarVisible(position: Int, visible: Boolean) = runWithBinding(position) { holder ->
        if (holder != null) {
            holder.binding.blazeMomentsProgressbar.isVisible = visible
        }
    }

    suspend fun updatePlayButtonState(state: PlayPauseButtonState, position: Int) = runWithBinding(position) { holder ->
        holder?.updatePlayPauseState(state)
        if (position > 0) {
            runWhenPositionVisible(position - 1) {
                // Neighbours always get a fixed state (playing, not forced), whatever state the
                // current page received.
                it.updatePlayPauseState(PlayPauseButtonState(isPlaying = true, force = false))
            }
        }
        if (position < currentList.size - 1) {
            runWhenPositionVisible(position + 1) {
                it.updatePlayPauseState(PlayPauseButtonState(isPlaying = true, force = false))
            }
        }
    }

    suspend fun updateMuteState(playerBridge: PlayerBridge, position: Int) = runWithBinding(position) { holder ->
        holder?.attachPlayerRenderer(playerBridge)
    }

    suspend fun updatePlaybackProgress(position: Int, playbackPosition: Long, duration: Long) = runWithBinding(position) { holder ->
        if (holder != null) {
            holder.binding.blazeMomentsSeekBar.setDuration(duration)
            holder.binding.blazeMomentsSeekBar.setPosition(playbackPosition)
        }
        if (position > 0) {
            runWhenPositionVisible(position - 1) {
                // Neighbour seek bars are reset to zero, so only the current page shows progress.
                it.binding.blazeMomentsSeekBar.setDuration(0)
                it.binding.blazeMomentsSeekBar.setPosition(0)
            }
        }
        if (position < currentList.size - 1) {
            runWhenPositionVisible(position + 1) {
                it.binding.blazeMomentsSeekBar.setDuration(0)
                it.binding.blazeMomentsSeekBar.setPosition(0)
            }
        }
    }

    suspend fun updatePlayerVisibility(position: Int, shouldShowPlayerState: BaseMomentsViewModel.PreviewState) = runWithBinding(position) { holder ->
        if (holder != null) {
            // Player and preview are driven by two independent flags, so both, either or neither
            // can be visible.
            holder.binding.blazePlayerContainer.setVisibleByAlpha(shouldShowPlayerState.isPlayerVisible)

            if (shouldShowPlayerState.isPreviewVisible) {
                holder.binding.blazePreviewImage.show()
            } else {
                holder.binding.blazePreviewImage.makeInvisible()
            }
        }
    }

    suspend fun hidePlayer(position: Int) = runWithBinding(position) { holder ->
        if (holder != null) {
            holder.interactionView.clearAnimation()
            holder.interactionView.isInvisible = true
            holder.captionsView?.pausePlayback()
        }
    }

    suspend fun pauseMoment(position: Int) = runWithBinding(position) { holder ->
        holder?.bindCaptionsView()
        if (position > 0) {
            // Pausing rebinds the current page's captions view while destroying the neighbours'
            // web views to free them.
            runWhenPositionVisible(position - 1) { it.releaseWebView() }
        }
        if (position < currentList.size - 1) {
            runWhenPositionVisible(position + 1) { it.releaseWebView() }
        }
    }

    suspend fun updateProgressBar(position: Int, progressMillis: Long) = runWithBinding(position) { holder ->
        if (holder == null || progressMillis == 0L) {
            return@runWithBinding
        }
        holder.captionsView?.let {
            // The source decides caption availability; when it is null, the captions view is
            // neither resumed nor paused.
            val captionsAvailability = holder.playable?.getSource()
            if (captionsAvailability != null) {
                if (it.isReady && captionsAvailability.isAvailable()) {
                    it.resumePlayback()
                    // Converts milliseconds to seconds for the captions view, e.g. 2500 ms seeks
                    // to 2.5.
                    it.seekTo(progressMillis / 1000.0)
                } else {
                    it.pausePlayback()
                }
            }
        }
    }

    // Waits for the holder at the position (null when it isn't bound) and reports any failure to the SDK.
    private suspend fun runWithBinding(
        position: Int,
        block: (MomentsPlayerViewHolder?) -> Unit,
    ) {
        // Exceptions thrown while waiting or inside the block are not rethrown; each one is passed
        // to the catcher with a null second argument.
        runCatching {
            block(awaitViewHolder(position))
        }.onFailure {
            BlazeSDK.globalThrowableCatcher.invoke(it, null)
        }
    }

    companion object {

        /**
         * Destroys the captions view, drops the reference so later calls see null, and empties its
         * container.
         */
        private fun MomentsPlayerViewHolder.releaseWebView() {
            captionsView?.destroy()
            captionsView = null
            binding.blazeWebViewContainer.removeAllViews()
        }
    }
}
