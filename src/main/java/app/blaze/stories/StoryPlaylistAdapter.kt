/*
 * Drives a scrolling list of story pages, one page per BlazePlaylist, and routes playback events
 * from outside into those pages. Most methods are suspend calls that wait for the page's view
 * holder at a position with awaitViewHolder, then change that holder's views or caption player.
 * Mute, progress, caption-button and caption-reset calls also reach the pages just before and
 * after the centre through runWhenPositionVisible, so those pages stay in step. All methods except
 * setHeaderVisibility and onCreateViewHolder wrap their work in runCatching and send failures to
 * BlazeSDK.globalThrowableCatcher. Binding builds each page's ad extras from the pages on either
 * side and resumes its last playing playable.
 */
package app.blaze.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.mapping.BlazePlaylist
import app.content.mapping.Playable
import app.content.mapping.getFirstPlayableExtraInfo
import app.content.mapping.getSource
import app.event.BaseMomentsViewModel
import app.player.StoryItemDiffCallback
import app.ui.scroll.ScrollingListAdapter
import app.view.applyGradient
import app.view.fadeInOrOut
import app.view.hide
import app.view.makeInvisible
import app.view.setVisibleByAlpha
import app.view.show
import app.models.hasText
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import kotlinx.coroutines.CoroutineScope
import app.res.LayoutIds
import app.ui3.PlayerBridge
import app.databinding.StoryPlayerItemBinding

/**
 * A null playerStyle skips title and button styling at bind time and the header gradient at
 * creation time.
 */
internal class StoryPlaylistAdapter(
    private val listener: StoryListener,
    private val playerStyle: BlazeStoryPlayerStyle?,
    viewScope: CoroutineScope
) : ScrollingListAdapter<BlazePlaylist, StoryPageViewHolder>(StoryItemDiffCallback, viewScope) {

    /**
     * runCatching is inline, so the return on a null holder leaves the whole function and the
     * renderer is not bound anywhere.
     */
    suspend fun applyStoryData(
        renderer: PlayerBridge,
        position: Int,
    ) {
        runCatching {
            val holder = awaitViewHolder(position) ?: return
            holder.bindPlayerRenderer(renderer)
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * The centre page gets the real position and duration, while each neighbour is reset to 0 and
     * 0. The bounds checks skip neighbours past either end: in a 3-page list at position 2, only
     * page 1 is reset. A null centre holder does not stop the neighbour updates.
     */
    suspend fun bindPlayerAt(
        position: Int,
        positionMs: Long,
        durationMs: Long,
    ) {
        runCatching {
            val holder = awaitViewHolder(position)
            holder?.onPlaybackProgress(positionMs, durationMs)
            // Neighbouring pages get their progress reset
            if (position > 0) {
                runWhenPositionVisible(position - 1) { neighborHolder ->
                    neighborHolder.onPlaybackProgress(0, 0)
                }
            }
            if (position < currentList.size - 1) {
                runWhenPositionVisible(position + 1) { neighborHolder ->
                    neighborHolder.onPlaybackProgress(0, 0)
                }
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * The holder is rebound only when the playable id differs. Segments count as changed when the
     * old and new playables have different countProgressSegments results, or when the holder had
     * no playable yet. For example, going from 3 segments to 3 segments passes false.
     */
    suspend fun onPlayableChanged(position: Int, playable: Playable) {
        runCatching {
            val holder = awaitViewHolder(position) ?: return

            val currentId = holder.currentPlayable?.id
            if (currentId != playable.id) {
                val hasSegmentsChanged = holder.currentPlayable?.let {
                    holder.countProgressSegments(playable) != holder.countProgressSegments(it)
                } ?: true
                holder.bindPlayable(playable, hasSegmentsChanged)
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * The player is shown or hidden through alpha. The preview uses makeInvisible rather than
     * hide, which presumably keeps its place in the layout.
     */
    suspend fun updatePlayerVisibility(position: Int, state: BaseMomentsViewModel.PreviewState) {
        runCatching {
            val holder = awaitViewHolder(position) ?: return
            holder.binding.blazePlayerContainer.setVisibleByAlpha(state.isPlayerVisible)
            if (state.isPreviewVisible) {
                holder.binding.blazePreviewImage.show()
            } else {
                holder.binding.blazePreviewImage.makeInvisible()
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * A progress of 0 is ignored. Otherwise milliseconds become seconds for the caption view: 2500
     * ms seeks to 2.5. The caption only resumes and seeks when it is ready and the playable's
     * source is available; in every other case it is paused.
     */
    suspend fun reportProgress(position: Int, progressMs: Long) {
        runCatching {
            val holder = awaitViewHolder(position) ?: return
            if (progressMs != 0L) {
                val captionView = holder.captionView ?: return
                val availability = holder.currentPlayable?.getSource() ?: return
                if (captionView.isReady && availability.isAvailable()) {
                    captionView.resumePlayback()
                    captionView.seekTo(progressMs / 1000.0)
                } else {
                    captionView.pausePlayback()
                }
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * Uses the same centre-plus-neighbours pattern as bindPlayerAt, so the pages on either side
     * share the centre's mute state.
     */
    suspend fun updateMuteState(
        isMuted: Boolean,
        centerPosition: Int
    ) {
        runCatching {
            val currentHolder = awaitViewHolder(centerPosition)
            currentHolder?.setMuted(isMuted)
            if (centerPosition > 0) {
                runWhenPositionVisible(centerPosition - 1) { neighborHolder ->
                    neighborHolder.setMuted(isMuted)
                }
            }
            if (centerPosition < currentList.size - 1) {
                runWhenPositionVisible(centerPosition + 1) { neighborHolder ->
                    neighborHolder.setMuted(isMuted)
                }
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * GONE removes the progress bar from layout entirely, rather than only making it invisible.
     */
    suspend fun setProgressbarVisible(position: Int, isVisible: Boolean) {
        runCatching {
            val holder = awaitViewHolder(position) ?: return
            holder.binding.blazeStoriesProgressbar.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * Any running animation on interactionView is cleared before it is set INVISIBLE, and the
     * caption is paused rather than released.
     */
    suspend fun hideCurrentHeader(centerPosition: Int) {
        runCatching {
            val holder = awaitViewHolder(centerPosition) ?: return
            holder.interactionView.clearAnimation()
            holder.interactionView.visibility = View.INVISIBLE
            holder.captionView?.pausePlayback()
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * Despite the name, this only refreshes the captions button on the centre page and each
     * existing neighbour.
     */
    suspend fun pauseAndNeighbors(centerPosition: Int) {
        runCatching {
            val holder = awaitViewHolder(centerPosition)
            holder?.updateCaptionsButton()
            if (centerPosition > 0) {
                runWhenPositionVisible(centerPosition - 1) { neighborHolder ->
                    neighborHolder.updateCaptionsButton()
                }
            }
            if (centerPosition < currentList.size - 1) {
                runWhenPositionVisible(centerPosition + 1) { neighborHolder ->
                    neighborHolder.updateCaptionsButton()
                }
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * The centre page goes through releaseCaptionView. Each neighbour has its caption view
     * destroyed before the reference is nulled, so it is not dropped while still alive, and its
     * caption container is emptied.
     */
    suspend fun resetCurrentAndNeighbors(centerPosition: Int) {
        runCatching {
            val holder = awaitViewHolder(centerPosition)
            holder?.releaseCaptionView()

            if (centerPosition > 0) {
                runWhenPositionVisible(centerPosition - 1) { neighborHolder ->
                    neighborHolder.captionView?.destroy()
                    neighborHolder.captionView = null
                    neighborHolder.binding.blazeCaptionContainer.removeAllViews()
                }
            }
            if (centerPosition < currentList.size - 1) {
                runWhenPositionVisible(centerPosition + 1) { neighborHolder ->
                    neighborHolder.captionView?.destroy()
                    neighborHolder.captionView = null
                    neighborHolder.binding.blazeCaptionContainer.removeAllViews()
                }
            }
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * This method has no runCatching, so any exception reaches the caller. If there is no holder
     * or no current playable, nothing changes.
     */
    suspend fun setHeaderVisibility(centerPosition: Int, show: Boolean) {
        val holder = awaitViewHolder(centerPosition) ?: return
        val playable = holder.currentPlayable ?: return
        with(holder.binding) {
            val isCtaExist = playable.cta?.hasText ?: false
            // The banner counts only when it is not explicitly disabled (null counts as enabled),
            // its container already holds a view, and the playable's source is not available.
            val isAdsBannerExist = playable.isAdBannerEnabled != false
                    && adBannerViewContainer.childCount > 0
                            && playable.getSource()?.isAvailable() != true

            // Showing fades in over 200 ms, while hiding fades out more slowly, over 400 ms.
            val animationDuration = if (show) 200L else 400L
            blazeStoryHeader.fadeInOrOut(show, animationDuration)

            // The CTA up icon needs both CTA text and holder.isCtaAvailable, whereas the CTA
            // itself needs only the text.
            if (isCtaExist && holder.isCtaAvailable(playable)) {
                blazeStoryCtaUpIcon.fadeInOrOut(show, animationDuration)
            }

            if (isCtaExist) {
                blazeStoryCta.fadeInOrOut(show, animationDuration)
            }

            if (isAdsBannerExist) {
                adBannerViewContainer.fadeInOrOut(show, animationDuration)
            }

            // The prev/next tap area switches immediately with no fade, unlike the header parts
            // above.
            if (show) {
                blazeStoryPrevNextArea.show()
            } else {
                blazeStoryPrevNextArea.hide()
            }
        }
    }

    /**
     * Ad extras combine the first playable's extra info from the previous, current and next pages.
     * At position 0 the previous part is null, and on the last page the next part is null.
     */
    override fun onBindViewHolder(holder: StoryPageViewHolder, position: Int) {
        val previousExtra = if (position > 0) {
            getItem(position - 1).getFirstPlayableExtraInfo()
        } else {
            null
        }

        val story: BlazePlaylist? = getItem(position)
        val nextExtra = if (position < currentList.size - 1) {
            getItem(position + 1).getFirstPlayableExtraInfo()
        } else {
            null
        }

        val currentExtra = story?.getFirstPlayableExtraInfo()

        // Page extra info is String to String, as the mapper builds it.
        @Suppress("UNCHECKED_CAST")
        val adExtras = BlazeContentExtraInfo(
            previousExtra as Map<String, String>?,
            currentExtra as Map<String, String>?,
            nextExtra as Map<String, String>?
        )

        // A missing playlist fails here, outside the error handler below
        story!!
        val style = playerStyle
        runCatching {
            val binding = holder.binding
            holder.currentStory = story
            holder.style = style
            // Resumes the playable last played in this story, otherwise the first one. An empty
            // playables list makes first() throw, and that failure is caught below.
            val playable = story.lastPlayingPlayable ?: story.playables.first()
            if (style != null) {
                holder.bindTitleAndButtons(binding, style)
            }
            // The banner is built before bindPlayable, so the banner check in setHeaderVisibility
            // can later see a child view in adBannerViewContainer.
            holder.showBannerAd(story.bannerAdInfo, adExtras)
            holder.bindShareButton(playable)
            // true forces the progress segments to be rebuilt on every fresh bind, since the
            // recycled holder may have shown another story.
            holder.bindPlayable(playable, true)
            holder.applyPlayerAspectRatio()
        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }

    /**
     * Only the header gradient is styled here, once per created holder; the rest of the style is
     * applied on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryPageViewHolder {
        val binding = StoryPlayerItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.storyPlayerItem, parent, false)
        )
        val style = playerStyle
        if (style != null && style.headerGradient.isVisible) {
            val view = binding.blazeStoryHeaderGradient
            // startColor is listed twice, so the first two gradient stops share it and the start
            // colour spans more of the header before fading to endColor.
            view.applyGradient(
                listOf(
                    style.headerGradient.startColor,
                    style.headerGradient.startColor,
                    style.headerGradient.endColor
                )
            )
        }
        return StoryPageViewHolder(binding, listener)
    }
}
