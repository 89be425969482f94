package app.blaze.stories

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.mapping.BlazePlaylist
import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.contentUrl
import app.content.mapping.getSource
import app.databinding.StoryPlayerItemBinding
import app.event.Direction
import app.interactions.InteractionView
import app.models.CtaModel
import app.models.hasText
import app.stories.viewer.StoryPlayerViewModel
import app.ui3.VideoPlayerHolder
import app.view.loadAndCacheImage
import app.webview.language.CaptionWebView
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import app.content.mapping.ExitTrigger
import app.ui3.PlayerBridge

/**
 * One story in the stories player: the header (progress segments, title, mute, share, close), the
 * page's media (the shared player view or the preview image), its CTA and captions. Taps on the
 * left third step back, elsewhere forward.
 */
internal class StoryPageViewHolder(
    val binding: StoryPlayerItemBinding,
    val listener: StoryListener,
) : RecyclerView.ViewHolder(binding.root) {

    var currentStory: BlazePlaylist? = null
    var currentPlayable: Playable? = null
    var style: BlazeStoryPlayerStyle? = null
    var captionView: CaptionWebView? = null

    /** Where an interactive overlay of the page shows. */
    val interactionView: View
        get() = binding.blazeStoryInteraction

    /** The overlay's page, filling [interactionView]. */
    private val interactionPage = InteractionView(binding.root.context.applicationContext).also {
        binding.blazeStoryInteraction.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private val player: StoriesFragment?
        get() = listener as? StoriesFragment

    init {
        binding.blazeStoryPrev.setOnClickListener { navigate(Direction.PREV) }
        binding.blazeStoryNext.setOnClickListener { navigate(Direction.NEXT) }
        binding.blazeStoryClose.setOnClickListener { player?.exit(ExitTrigger.CloseButton) }
        binding.blazeStoryMute.setOnClickListener {
            val viewModel = player?.viewModel ?: return@setOnClickListener
            viewModel.updateAudio(viewModel.isMuted.value == true)
        }
    }

    private fun navigate(direction: Direction) {
        val viewModel: StoryPlayerViewModel = player?.viewModel ?: return
        val playable = viewModel.currentPlayable()
        if (playable == null || playable.canNavigate) viewModel.navigate(direction)
    }

    /** Moves the shared player view into this page. */
    fun bindPlayerRenderer(renderer: PlayerBridge) {
        val playerView = (renderer as? VideoPlayerHolder)?.playerView ?: return
        if (playerView.parent == binding.blazePlayerContainer) return
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        binding.blazePlayerContainer.addView(playerView)
    }

    /** Fills the current page's segment; a page reset gets (0, 0). */
    fun onPlaybackProgress(positionMs: Long, durationMs: Long) {
        binding.blazeStoryProgress.updateCurrentProgress(positionMs, durationMs)
    }

    /** One segment per page of the story, its ad pages included, as indexInPlaylist counts them. */
    fun countProgressSegments(playable: Playable): Int =
        currentStory?.playables?.size ?: (playable.content as? LayerContent.StoryPageContent)?.story?.pages?.size ?: 1

    fun bindPlayable(playable: Playable, hasSegmentsChanged: Boolean) {
        currentPlayable = playable
        val progress = binding.blazeStoryProgress
        if (hasSegmentsChanged) {
            progress.clearSegments()
            repeat(countProgressSegments(playable)) { progress.addSegment(style?.progressBar ?: BlazeStoryPlayerStyle().progressBar) }
        }
        progress.startSegment(playable.indexInPlaylist)
        binding.blazeStoryTitle.text = playable.title
        binding.blazePreviewImage.loadAndCacheImage(playable.picture)
        val cta = playable.cta
        binding.blazeStoryCta.visibility = if (cta?.hasText == true) View.VISIBLE else View.GONE
        binding.blazeStoryCta.text = cta?.text
        binding.blazeStoryCtaUpIcon.visibility = if (cta?.hasText == true && isCtaAvailable(playable)) View.VISIBLE else View.GONE
        binding.blazeStoryCta.setOnClickListener { cta?.let { openCta(it) } }
        updateCaptionsButton()
        bindInteraction(playable)
    }

    /** The page's overlay loads hidden; its callbacks show it once its page is ready. */
    private fun bindInteraction(playable: Playable) {
        interactionView.clearAnimation()
        interactionView.visibility = View.INVISIBLE
        val model = (playable.content as? LayerContent.StoryPageContent)?.page?.interaction ?: return
        interactionPage.loadInteraction(model.id, model.htmlUrl, model.initData, model.designOverrides, model.userAnswer,
            StoryInteractionCallbacks(this, playable, model))
    }

    /** A CTA opens only with a link. */
    fun isCtaAvailable(playable: Playable): Boolean = !playable.cta?.url.isNullOrBlank()

    private fun openCta(cta: CtaModel) {
        val context = binding.root.context
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(cta.url)))
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    fun setMuted(isMuted: Boolean) {
        binding.blazeStoryMute.setImageResource(
            if (isMuted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off
        )
    }

    /** The caption container shows only while the page has captions to show. */
    fun updateCaptionsButton() {
        val available = currentPlayable?.getSource()?.isAvailable() == true
        binding.blazeCaptionContainer.visibility = if (available) View.VISIBLE else View.GONE
    }

    fun releaseCaptionView() {
        captionView?.destroy()
        captionView = null
        binding.blazeCaptionContainer.removeAllViews()
    }

    /** The close button hides on ad pages unless the style keeps it there. */
    fun bindTitleAndButtons(binding: StoryPlayerItemBinding, style: BlazeStoryPlayerStyle) {
        val isAd = currentPlayable?.isAd == true
        binding.blazeStoryClose.visibility =
            if (!isAd || style.buttons.exit.isVisibleForAds) View.VISIBLE else View.GONE
        binding.blazeStoryHeaderGradient.visibility = if (style.headerGradient.isVisible) View.VISIBLE else View.GONE
    }

    /** Shares the link of the page's media. */
    fun bindShareButton(playable: Playable) {
        val link = playable.contentUrl
        binding.blazeStoryShare.visibility = if (link != null) View.VISIBLE else View.GONE
        binding.blazeStoryShare.setOnClickListener {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
            try {
                binding.root.context.startActivity(Intent.createChooser(send, playable.title))
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
        }
    }

    /** The media fills the page; the preview image crops to it. */
    fun applyPlayerAspectRatio() {
        binding.blazePreviewImage.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
    }

    /** The banner area shows for a story with a banner whose page allows it, once an ad view is in it. */
    fun showBannerAd(bannerAdInfo: BlazeBannerAdInfo?, extraInfo: BlazeContentExtraInfo) {
        val show = bannerAdInfo != null && currentPlayable?.isAdBannerEnabled != false
        binding.adBannerViewContainer.visibility = if (show && binding.adBannerViewContainer.childCount > 0) View.VISIBLE else View.GONE
    }
}
