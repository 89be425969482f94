/*
 * Binds one page of the videos player and routes its taps: play, pause and mute go to the owning
 * fragment's view model, the skip buttons move the fragment's pager, and the seek bar feeds
 * ScrubListener. The page keeps only the last play and mute values, which decide what a tap asks
 * for. The shared player view and the caption web view move in and out of the page's containers.
 */
package app.player.internal

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.mapping.Playable
import app.event.PlayerPlayButtonState
import app.player.callbacks.PlaybackCallbacks
import app.player.databinding.ItemPlayerBinding
import app.ui3.VideoPlayerHolder
import app.videos.playback.PlayerState
import app.videos.playback.VideosOverlayVisibilityState
import app.videos.playback.getPlayerStyle
import app.view.hide
import app.view.show
import app.webview.language.CaptionWebView
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonStyle
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerCtaStyle
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle

/**
 * One page of the videos player. Taps go to the player view that owns the list ([listener]).
 */
internal class VideosPlayerViewHolder(
    val binding: ItemPlayerBinding,
    val listener: ItemListener,
    private val playbackCallbacks: PlaybackCallbacks?,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Read by setOverlayVisibility: while the item is live the seek bar stays hidden, and null
     * counts as not live.
     */
    var currentPlayable: Playable? = null
    var presentationMode: PlayerState? = null
    val playerStyle: BlazeVideosPlayerStyle? get() = presentationMode?.getPlayerStyle()
    var captionsView: CaptionWebView? = null

    /** Seek-bar position of the last seek while scrubbing. */
    var lastScrubSeekPosition = 0L

    /** Smallest scrub move, in milliseconds, that seeks again. */
    val minScrubSeekDistanceMs = 300L

    /**
     * Copies of the last play and mute states, so each tap asks for the opposite; isPlaying starts
     * true, so a tap before any state event asks to pause.
     */
    private var isPlaying = true
    private var isMuted = false

    /**
     * The listener must be a VideoPlayerFragment, or the first tap that uses it throws a
     * ClassCastException.
     */
    private val fragment get() = listener as VideoPlayerFragment

    init {
        binding.blazeVideosSeekBar.addListener(ScrubListener(this))
        // The icon does not change here; it follows only when bindPlaybackStateEvent reports the
        // new state.
        binding.blazeVideosPlayPauseButton.setOnClickListener { fragment.viewModel.onPlayPauseChanged(!isPlaying) }
        binding.blazeVideosMuteButton.setOnClickListener { fragment.viewModel.onAudioToggled(!isMuted) }
        // On the first page this asks for -1, which showPage ignores.
        binding.blazeVideosPreviousButton.setOnClickListener { showPage(bindingAdapterPosition - 1) }
        binding.blazeVideosNextButton.setOnClickListener { showPage(bindingAdapterPosition + 1) }
        binding.blazeVideosReplayButton.setOnClickListener { fragment.viewModel.videoManager?.seekTo(0L) }
        binding.blazeVideosForceRotationButton.setOnClickListener { fragment.requestForceRotation() }
    }

    private fun showPage(position: Int) {
        val pager = fragment.binding.blazeVideosViewPager
        // Positions outside the pager are ignored, and a pager with no adapter counts zero pages,
        // so nothing moves.
        if (position >= 0 && position < (pager.adapter?.itemCount ?: 0)) pager.currentItem = position
    }

    /** Moves the shared player view into this page. */
    fun attachPlayerRenderer(player: VideoPlayerHolder) {
        val view = player.playerView
        if (view.parent === binding.blazePlayerContainer) return
        (view.parent as? ViewGroup)?.removeView(view)
        binding.blazePlayerContainer.addView(view)
    }

    fun bindPlayable(playable: Playable) {
        binding.blazeVideosLiveBadge.visibility = if (playable.isLive) View.VISIBLE else View.GONE
        binding.blazeVideosSeekBar.visibility = if (playable.isLive) View.GONE else View.VISIBLE
        // Made visible on every bind, since a recycled holder may have hidden it.
        binding.blazePreviewImage.visibility = View.VISIBLE
        // The moments page's like view, in its default look; a tap likes or unlikes the video.
        binding.blazeVideosLikeButton.bind(playable, BlazeMomentsPlayerButtonStyle()) { video ->
            (video as? VideoModel)?.let { fragment.viewModel.onLikeToggle(it) }
        }
        // Resets the bar so a recycled page does not show the old item's progress.
        updateProgress(0, 0)
    }

    fun setOverlayVisibility(state: VideosOverlayVisibilityState, propagateToAds: Boolean = false) {
        binding.blazeVideosOverlay.visibility = if (state.shouldShowOverlay) View.VISIBLE else View.GONE
        binding.blazeVideosCtaButton.visibility = if (state.shouldShowCta) View.VISIBLE else View.GONE
        // A live item keeps the seek bar hidden even when the state would show it.
        binding.blazeVideosSeekBar.visibility =
            if (state.shouldShowSeekbar && currentPlayable?.isLive != true) View.VISIBLE else View.GONE
        binding.blazeVideosReplayButton.visibility = if (state.shouldShowReplay) View.VISIBLE else View.GONE
    }

    fun setLoading(isShown: Boolean) {
        binding.blazeVideosLoading.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    fun setSkipButtonsEnabled(hasPrevious: Boolean, hasNext: Boolean) {
        binding.blazeVideosPreviousButton.isEnabled = hasPrevious
        binding.blazeVideosPreviousButton.alpha = if (hasPrevious) 1f else 0.4f
        binding.blazeVideosNextButton.isEnabled = hasNext
        binding.blazeVideosNextButton.alpha = if (hasNext) 1f else 0.4f
    }

    fun setMuted(muted: Boolean) {
        isMuted = muted
        // The label names what a tap will do: while muted it shows the unmute text.
        binding.blazeVideosMuteButton.setText(if (muted) R.string.blaze_videos_unmute else R.string.blaze_videos_mute)
    }

    fun updateProgress(position: Long, duration: Long) {
        binding.blazeVideosSeekBar.setDuration(duration)
        binding.blazeVideosSeekBar.setPosition(position)
    }

    fun bindPlaybackStateEvent(state: PlayerPlayButtonState) {
        isPlaying = state.isPlaying
        binding.blazeVideosPlayPauseButton.apply {
            // The icon names the next action: pause while playing, play while paused.
            setImageResource(if (state.isPlaying) R.drawable.exo_icon_pause else R.drawable.exo_icon_play)
            contentDescription =
                context.getString(if (state.isPlaying) R.string.blaze_videos_pause else R.string.blaze_videos_play)
            isEnabled = state.isUserInteractionEnabled
        }
    }

    fun updateLiveEdge(state: BlazeLiveStreamEdgeState) {
        // Any state other than AT_LIVE_EDGE shows the behind-live text.
        binding.blazeVideosLiveBadge.setText(
            if (state == BlazeLiveStreamEdgeState.AT_LIVE_EDGE) R.string.blaze_videos_live else R.string.blaze_videos_behind_live,
        )
    }

    /** Replaces this page's captions view with a fresh one. */
    fun reloadCaptionsView() {
        // The old web view is destroyed before its container is emptied, and the new one is built
        // on the application context, not the page's.
        captionsView?.destroy()
        binding.webViewContainer.removeAllViews()
        captionsView = CaptionWebView(binding.root.context.applicationContext).also {
            binding.webViewContainer.addView(it)
        }
    }

    fun updateCaptionsSelection() {
        captionsView?.let { if (it.isCaptionsEnabled()) it.show() else it.hide() }
    }

    companion object {
        /** The CTA is hidden until the overlay state shows it, unless the style keeps it always visible. */
        fun applyPlayerStyle(binding: ItemPlayerBinding, style: BlazeVideosPlayerStyle?) {
            // Both must hold: the style says always visible, and the button already has text; a
            // null style or empty text hides it.
            val alwaysVisible = style?.cta?.visibility == BlazeVideosPlayerCtaStyle.BlazeCTAVisibility.AlwaysVisible
            binding.blazeVideosCtaButton.visibility =
                if (alwaysVisible && binding.blazeVideosCtaButton.text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        fun bindPlayableInfo(binding: ItemPlayerBinding, playable: Playable) {
            binding.blazeVideosTitle.text = playable.title
        }
    }
}
