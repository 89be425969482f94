/*
 * Binds one moment, a video or an image with its style, into a reused list row, and lays out the
 * player area, captions, interaction overlay, call-to-action button, seek bar, texts and side
 * buttons around it. bind is the entry point. It first stores the item and style in mutable
 * fields, because many helpers read those fields instead of their arguments, and then runs the
 * layout and styling steps in a fixed order. Layout is changed by cloning the root's constraints
 * into a ConstraintSet, editing the copy and applying it back. Steps that need measured positions
 * run at once when the view is already laid out, and otherwise are handed to layout-change
 * listeners. Click handlers cast the presenter to MomentsPlayerFragment and send the work to its
 * view model, passing caught failures to the global throwable catcher.
 */
package app.moments2

import app.databinding.MomentsBinding
import app.blaze.stories.cta
import app.content.mapping.followEntities
import app.moments3.postMomentEvent
import app.moments3.trackCtaClick
import app.moments3.trackPlaybackPause
import app.moments3.trackPlaybackPlay
import app.webview.language.CaptionWebView
import app.config.MomentsPlayerState
import app.content.mapping.Captionable
import app.content.mapping.LayerContent
import app.content.mapping.Likeable
import app.content.mapping.Playable
import app.content.mapping.captionable
import app.content.mapping.customText
import app.content.mapping.description
import app.content.mapping.interaction
import app.content.mapping.isEnabled
import app.content.mapping.mediaType
import app.content.mapping.shouldAlwaysShowCta
import app.content.mapping.vttUrl
import app.content.mapping.mergedExtraInfo
import app.content.mapping.previewImageUrl
import app.content.mapping.shareInfo
import app.errors.InternalErrorReporter
import app.follow.FollowEntitiesManager
import app.follow.FollowEntityParams
import app.imageloading.LoadError
import app.imageloading.loadAndCacheImage
import interaction.InteractionBounds
import app.interactions.InteractionView
import app.models.FollowEntityModel
import app.models.bindCustomButtons
import app.models.createCustomButtonView
import app.moments3.createMomentsPlayerProps
import app.playerbuttons.loadCustomStateIcon
import playerviews.setPlayerButtonUi
import app.playerinfo.PlayerInfoProvider
import app.ui3.PlayerBridge as PlayerRendererBridge
import app.res.R
import app.rx.Cancellable
import app.ui3.VideoPlayerHolder
import app.event.PlayPauseButtonState
import app.view.ActivityUtils
import app.view.CaptionsUtils
import app.view.VisibilityState
import app.view.animateAndVibrate
import app.view.applyBorderStyle
import app.view.applyCtaIconStyle
import app.view.applyGradient
import app.view.bottomToBottom
import app.view.endToEnd
import app.view.endToStart
import app.view.gone
import app.view.loadAndCacheImage
import app.view.observeCancellable
import app.view.setDebouncedOnClickListener
import app.view.setHorizontalSeekBarMargin
import app.view.setHorizontalSeekBarPaddingOnly
import app.view.setTimeBarBottomMargin
import app.view.setTypefaceFromResource
import app.view.setVisibleOrInvisible
import app.view.startToEnd
import app.view.unbindParentAndInsertIn
import app.view.visible

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.util.Assertions
import androidx.recyclerview.widget.RecyclerView

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.custom_views.BlazeDefaultTimeBar
import com.ixsafen.blazesdk.delegates.BlazeFollowEntitiesDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeFollowEntityClickedParams
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeSdkError
import com.ixsafen.blazesdk.shared.results.ImageLoadError
import com.ixsafen.blazesdk.style.players.BlazePlayerDisplayMode
import com.ixsafen.blazesdk.style.players.IPlayerGradientStyle
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerBodyTextStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonsStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonsStyle.BottomStackButtons
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerChipStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaIconStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaStyle.BlazeCTAPositioning
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFooterGradientStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerHeadingTextStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerSeekBarStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/**
 * One row of the moments list. layoutConfig may be null. In that case the insets are not applied
 * to the guidelines, and applyDisplayMode falls back to the 9:16 layout.
 */
class MomentsPlayerViewHolder(
    val binding: MomentsBinding,
    val listener: BlockPresenter,
    val layoutConfig: MomentsPlayerState?,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Created once per holder with the application context. It gets a generated id so that
     * ConstraintSet calls can address it. It is added with 0x0 params, which ConstraintLayout
     * treats as match-constraint, so its size comes only from the percent or guideline constraints
     * that the interaction layout methods set.
     */
    val interactionView: InteractionView = InteractionView(binding.root.context.applicationContext).apply {
        id = View.generateViewId()
    }.also {
        binding.blazeInteractionContainer.addView(it, ConstraintLayout.LayoutParams(0, 0))
    }
    /**
     * The item currently bound to this row, set at the start of bind. onCaptionsLoaded compares
     * its id with the item a caption load began for. applyCtaLayout and applyCtaConstraints return
     * early while it is null.
     */
    var playable: Playable? = null
    /**
     * Style of the current binding. bindCaptionsView, bindCaptionsState and
     * onFollowEntitiesChanged read it instead of taking a parameter, so bind must set it before
     * they run.
     */
    var playerStyle: BlazeMomentsPlayerStyle? = null
    /**
     * Subscription made by observeFollowEntities. Each call cancels and replaces it, so a reused
     * row keeps at most one observer.
     */
    var followEntitiesDisposable: Cancellable? = null
    /**
     * Kept so that bindSeekBar can remove the previous listener before it adds a new one. Without
     * this, every rebind would stack another scrub listener on the same seek bar.
     */
    var seekBarListener: MomentsScrubListener? = null
    /**
     * Caption web view inside the captions container, or null. bindCaptionsView destroys it and
     * builds a new one on every call.
     */
    var captionsView: CaptionWebView? = null

    init {
        // The top inset sets where the top guideline begins, and the bottom inset sets how far the
        // bottom guideline ends from the bottom. With top 48 and bottom 32 px, the content area
        // lies between those offsets. When layoutConfig or its insets are null, the guidelines
        // keep their layout values.
        with(layoutConfig?.insets) {
            if (this != null) {
                binding.topGuideline.setGuidelineBegin(this.top)
                binding.bottomGuideline.setGuidelineEnd(this.bottom)
            }
        }
    }

    /**
     * Moves the shared player view into this row. The cast throws ClassCastException for any other
     * bridge type, and that exception is not caught here. If the player view's parent is already
     * this row's container, nothing changes.
     */
    fun attachPlayerRenderer(playerRendererBridge: PlayerRendererBridge) {
        val playerHolder = playerRendererBridge as VideoPlayerHolder
        with(binding.blazePlayerContainer) {
            if (this != playerHolder.playerView.parent) {
                // The previous parent returned here is treated as the root of another row. It is
                // bound with MomentsBinding, its player container is hidden and its preview image
                // is shown, so the row the player left falls back to its still image.
                val previousParent = playerHolder.playerView.unbindParentAndInsertIn(binding.root.id)
                previousParent?.let {
                    MomentsBinding.bind(it).apply {
                        blazePlayerContainer.setVisibleOrInvisible(false)
                        blazePreviewImage.visibility = View.VISIBLE
                        blazePlayerContainer.removeView(playerHolder.playerView)
                    }
                }

                // Only video items receive the player view. For an image item, the view is taken
                // from its old row but not added here, so this row keeps its preview image.
                if (playable?.mediaType is Playable.MediaType.Video) {
                    binding.blazePlayerContainer.addView(
                        playerHolder.playerView,
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the stack of side buttons from scratch. The follow entity view always goes first,
     * and the buttons follow in the style's order. removeAllViewsInLayout detaches the existing
     * views without requesting a layout, and the addView calls that follow do request one.
     */
    fun bindBottomButtons(
        momentsBinding: MomentsBinding,
        buttons: BlazeMomentsPlayerButtonsStyle
    ) {
        momentsBinding.apply {
            blazeMomentsIconsContainer.removeAllViewsInLayout()
            blazeMomentsIconsContainer.addView(blazeMomentsFollowEntityView)
            // Custom entries are built by createCustomButtonView from the style's custom action
            // button list, matched by the entry's id. When it returns null, that entry is skipped.
            // A tap on a custom button goes to onCustomActionButtonClick.
            buttons.bottomStackOrderMergedWithMissingCustomActionButtons.forEach { button ->
                when (button) {
                    BottomStackButtons.Like -> blazeMomentsIconsContainer.addView(blazeMomentsLikeButton)
                    BottomStackButtons.Share -> blazeMomentsIconsContainer.addView(blazeMomentsShareButton)
                    // The captions button is added whatever its style says. bindCaptionsButton
                    // sets its visibility later.
                    BottomStackButtons.Captions -> {
                        blazeMomentsIconsContainer.addView(blazeMomentsCaptionsButton)
                    }

                    is BottomStackButtons.Custom -> createCustomButtonView(
                        root.context,
                        button.id,
                        buttons.bottomStackCustomActionButtons
                    ) { bottomCustomActionButton ->
                        onCustomActionButtonClick(bottomCustomActionButton)
                    }?.let { blazeMomentsIconsContainer.addView(it) }
                }
            }
        }
    }

    /**
     * Places the player container according to the display mode. With no style, it returns and the
     * layout is left untouched. Ads and landscape activities always get 9:16, and other items use
     * the mode from layoutConfig. Without layoutConfig the mode is null, which the when below
     * treats like 9:16.
     */
    fun applyDisplayMode(
        momentsBinding: MomentsBinding,
        blazePlayerStyle: BlazeMomentsPlayerStyle?,
        playable: Playable
    ) {
        blazePlayerStyle ?: return
        momentsBinding.apply {
            ConstraintSet().apply {
                clone(root)
                val playerDisplayMode = layoutConfig?.let { state ->
                    val mode = state.playerStyle.playerDisplayMode
                    // Ad content ignores the configured mode.
                    if (playable.content is LayerContent.AdContent)
                        BlazePlayerDisplayMode.FIXED_RATIO_9_16
                    else {
                        // If the activity reference has been cleared, the orientation counts as
                        // portrait, and the configured mode is used.
                        val isLandscape =
                            state.activityRef.get()?.let { ActivityUtils.isLandscape(it) } ?: false
                        if (isLandscape) BlazePlayerDisplayMode.FIXED_RATIO_9_16 else mode
                    }
                }
                // clear drops every constraint of the container, so each branch below has to
                // connect it again from scratch.
                clear(blazePlayerContainer.id)

                // In every mode, the seek bar's bottom is pinned to the bottom guideline, offset
                // by the style's bottom margin converted with toPx.
                connect(
                    blazeMomentsSeekBar.id,
                    BOTTOM,
                    bottomGuideline.id,
                    BOTTOM,
                    blazePlayerStyle.seekBar.bottomMargin.toPx
                )

                when (playerDisplayMode) {
                    null, BlazePlayerDisplayMode.FIXED_RATIO_9_16 -> {
                        // The container is fitted as a 9:16 box between the top and bottom
                        // guidelines. With vertical bias 0, any spare height falls below the box
                        // instead of being split above and below. FIT_START aligns the preview
                        // image the same way.
                        setDimensionRatio(blazePlayerContainer.id, "9:16")
                        setVerticalBias(blazePlayerContainer.id, 0f)
                        connect(blazePlayerContainer.id, TOP, topGuideline.id, TOP)
                        connect(blazePlayerContainer.id, START, root.id, START)
                        connect(blazePlayerContainer.id, END, root.id, END)
                        connect(blazePlayerContainer.id, BOTTOM, bottomGuideline.id, BOTTOM)
                        blazePreviewImage.scaleType = ImageView.ScaleType.FIT_START
                    }

                    // Connected to the root's edges rather than the guidelines, so the container
                    // extends under the insets. CENTER_CROP makes the preview fill it.
                    BlazePlayerDisplayMode.FILL_SCREEN -> {
                        connect(blazePlayerContainer.id, TOP, root.id, TOP)
                        connect(blazePlayerContainer.id, START, root.id, START)
                        connect(blazePlayerContainer.id, END, root.id, END)
                        connect(blazePlayerContainer.id, BOTTOM, root.id, BOTTOM)
                        blazePreviewImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    // The container's constraints were cleared above, and this branch adds none
                    // back.
                    BlazePlayerDisplayMode.FIT_TO_SCREEN -> {
                        // Do nothing
                    }
                }

                // Edits made to the set affect the views only once applyTo runs.
                applyTo(root)
            }
        }
    }

    /**
     * Replaces any previous caption view. A new one is built only when the captions button style
     * is visible and the item has captions. The new view fills the captions container, and loading
     * starts only when captions are available; otherwise the view stays empty. If an error reaches
     * the catcher after the destroy, captionsView can be left null.
     */
    fun bindCaptionsView() {
        try {
            captionsView?.destroy()
            captionsView = null
            binding.blazeMomentsCaptionsContainer.removeAllViews()

            playerStyle?.buttons?.captions?.takeIf { it.isVisible }?.let {
                playable?.captionable()?.let { captionable ->
                    val localPlayable = playable
                    captionsView = CaptionWebView(binding.root.context.applicationContext).apply {
                        id = View.generateViewId()
                        // The caption overlay is hidden from accessibility services.
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        val viewId = id
                        binding.blazeMomentsCaptionsContainer.addView(
                            this,
                            ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        setupWebView()
                        if (captionable.isAvailable()) {
                            // loadAndInitialize runs the callback later, after which
                            // onCaptionsLoaded decides whether a track is loaded.
                            loadAndInitialize {
                                onCaptionsLoaded(this, viewId, localPlayable)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Loads the item's VTT url into whatever view captionsView holds now. This happens only when
     * the item the load began for has the same id as the item bound now. Example: the row is bound
     * to A, the load starts, and the row is rebound to B before it finishes; the ids differ and
     * nothing is loaded. A null item or a missing url also loads nothing.
     */
    fun onCaptionsLoaded(captionView: CaptionWebView, viewId: Int, loadedPlayable: Playable?) {
        // viewId was read from this view right after its id was generated. A mismatch returns
        // without loading.
        if (captionView.id != viewId) return
        if (loadedPlayable?.id == playable?.id && loadedPlayable != null) {
            loadedPlayable.captionable()?.vttUrl()?.let { vttUrl ->
                captionsView?.loadCaptions(vttUrl)
            }
        }
    }

    /**
     * Sets the share click only when the item has share info and sharing is enabled for the
     * moments player type. This is the same test bindStyle uses to show the button. Otherwise, no
     * listener is set here.
     */
    fun bindShareClick(playable: Playable) = with(binding.blazeMomentsShareButton) {
        if (playable.shareInfo() != null && PlayerInfoProvider.isShareEnabled(BlazePlayerType.MOMENTS)) {
            setOnClickListener { onShareClick(it) }
        }
    }

    /**
     * The like button is bound only when a like style exists. Its tap hands the likeable to
     * onLikeClick.
     */
    fun bindLikeButton(playable: Playable, likeStyle: BlazeMomentsPlayerButtonStyle?) {
        likeStyle?.let { binding.blazeMomentsLikeButton.bind(playable, it) { likeable -> onLikeClick(likeable) } }
    }

    /**
     * With a style, the heading is always styled and given text, which may be null. The body
     * starts hidden and is shown only when the row has a bound item and the chosen source gives
     * non-blank text. For example, CUSTOM_TEXT with blank custom text keeps the body GONE even
     * when its style is visible.
     */
    fun bindHeadingAndBody(playable: Playable, playerStyle: BlazeMomentsPlayerStyle?) {
        if (playerStyle != null) {
            binding.apply {
                // The heading's source can be TITLE or DESCRIPTION. The body below also allows
                // CUSTOM_TEXT.
                val headingTextValue = when (playerStyle.headingText.contentSource) {
                    BlazeMomentsPlayerHeadingTextStyle.BlazeContentSource.TITLE -> playable.title
                    BlazeMomentsPlayerHeadingTextStyle.BlazeContentSource.DESCRIPTION -> playable.description
                }

                val headingStyle: IPlayerItemTextStyle = playerStyle.headingText
                val isHeadingVisible = playerStyle.headingText.isVisible
                blazeMomentsHeadingTextView.setTextSize(headingStyle.textSize)
                blazeMomentsHeadingTextView.setTextColor(headingStyle.textColor)
                blazeMomentsHeadingTextView.setTypefaceFromResource(headingStyle.fontResId)
                blazeMomentsHeadingTextView.visibility = if (isHeadingVisible) View.VISIBLE else View.GONE
                blazeMomentsHeadingTextView.text = headingTextValue

                val bodyTextValue: String? = when (playerStyle.bodyText.contentSource) {
                    BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.TITLE -> playable.title
                    BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.DESCRIPTION -> playable.description
                    BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.CUSTOM_TEXT -> playable.customText
                }

                // Reset to GONE first, so a rebind with empty text cannot leave the previous
                // item's body on screen.
                blazeMomentsBodyTextView.visibility = View.GONE
                // Read from the field, not the parameter. bind sets both to the same item.
                val currentPlayable = this@MomentsPlayerViewHolder.playable
                if (currentPlayable != null && !bodyTextValue.isNullOrBlank()) {
                    val bodyStyle: IPlayerItemTextStyle = playerStyle.bodyText
                    val isBodyVisible = playerStyle.bodyText.isVisible
                    blazeMomentsBodyTextView.setTextSize(bodyStyle.textSize)
                    blazeMomentsBodyTextView.setTextColor(bodyStyle.textColor)
                    blazeMomentsBodyTextView.setTypefaceFromResource(bodyStyle.fontResId)
                    blazeMomentsBodyTextView.visibility = if (!isBodyVisible) View.GONE else View.VISIBLE
                    // The expandable item, the parsed HTML and a link callback tied to this item
                    // are assigned first, and refreshText is called after all three are set. Link
                    // taps go to onBodyLinkClicked.
                    blazeMomentsBodyTextView.apply {
                        expandable = currentPlayable
                        parsedText = parseHtml(bodyTextValue)
                        linkCallback = { link: String ->
                            onBodyLinkClicked(
                                currentPlayable,
                                link
                            )
                        }
                        refreshText()
                    }
                }
            }
        }
    }

    /**
     * Stops any animation and hides the overlay first. With a model, the overlay is placed by its
     * absolute bounds when present, or by relative offsets otherwise, and then loaded. With a null
     * model, it stays invisible. Failures go to the global catcher.
     */
    fun bindInteraction(interactionModel: InteractionModel?) {
        try {
            interactionView.apply {
                clearAnimation()
                visibility = View.INVISIBLE
                if (interactionModel != null) {
                    // Captured before placement, so the callback keeps the item this interaction
                    // was loaded for.
                    val item = playable
                    val bounds = interactionModel.bounds
                    if (bounds != null) {
                        applyInteractionPlacement(bounds)
                    } else {
                        applyRelativeInteractionLayout(interactionModel)
                    }
                    loadInteraction(
                        interactionModel.id,
                        interactionModel.htmlUrl,
                        interactionModel.initData,
                        interactionModel.designOverrides,
                        interactionModel.userAnswer,
                        MomentInteractionCallback(this@MomentsPlayerViewHolder, item, interactionModel)
                    )
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * With a null style, nothing here changes. bindBottomButtons runs before setPlayerButtonUi and
     * bindCustomButtons, so those calls style views that are already in the rebuilt stack.
     */
    fun bindStyle(playerStyle: BlazeMomentsPlayerStyle?, playable: Playable) {
        binding.apply {
            if (playerStyle != null) {
                blazeMomentHeaderGradient.apply {
                    val headerGradient: IPlayerGradientStyle = playerStyle.headerGradient
                    if (headerGradient.isVisible) {
                        // Colors are applied only to a visible gradient. A hidden gradient is set
                        // to GONE and keeps whatever colors it had.
                        applyGradient(listOf(headerGradient.startColor, headerGradient.endColor, headerGradient.endColor))
                    }
                    if (headerGradient.isVisible) {
                        visible()
                    } else {
                        gone()
                    }
                }

                // Same handling as the header gradient, using the footer style.
                blazeMomentFooterGradient.apply {
                    val footerGradient: IPlayerGradientStyle = playerStyle.footerGradient
                    if (footerGradient.isVisible) {
                        applyGradient(listOf(footerGradient.startColor, footerGradient.endColor, footerGradient.endColor))
                    }
                    if (footerGradient.isVisible) {
                        visible()
                    } else {
                        gone()
                    }
                }

                bindBottomButtons(momentsBinding = this, playerStyle.buttons)

                val buttons = playerStyle.buttons
                // The share button is styled as shown only when the item has share info and
                // sharing is enabled for the moments player type.
                val isShareEnabled = PlayerInfoProvider.isShareEnabled(BlazePlayerType.MOMENTS)
                val localShowShare = playable.shareInfo() != null && isShareEnabled
                blazeMomentsShareButton.setPlayerButtonUi(
                    buttons.share,
                    localShowShare,
                    playable.content
                )

                // Styles the play/pause button. bind hides it right after bindStyle, and
                // updatePlayPauseState decides when it shows.
                blazeMomentsPlayPause.setPlayerButtonUi(
                    buttons.play,
                    playableItemType = playable.content
                )

                blazeMomentsIconsContainer.bindCustomButtons(
                    buttons.bottomStackCustomActionButtons,
                    playable,
                    VisibilityState.GONE
                )

                // bindCta clones the root's constraints, so it has to run after applyDisplayMode
                // has placed the player container, as bind orders it.
                bindCta(playerStyle, playable)

                // ad chip
                val isAd: Boolean
                // Only ad content looks up the chip style, so the chip is GONE for every other
                // content type.
                val adChip: BlazeMomentsPlayerChipStyle?
                if (playable.content is LayerContent.AdContent) {
                    adChip = playerStyle.chips.ad
                    isAd = true
                } else {
                    adChip = null
                    isAd = false
                }
                if (isAd && adChip != null && adChip.isVisible) {
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    // The eight values are the x and y radius of each of the four corners. All 32f
                    // gives every corner the same 32 px rounding.
                    drawable.cornerRadii = floatArrayOf(32f, 32f, 32f, 32f, 32f, 32f, 32f, 32f)
                    drawable.setColor(adChip.backgroundColor)
                    // A zero-width stroke draws no border around the chip.
                    drawable.setStroke(0, 0)
                    blazeMomentsChip.background = drawable
                    blazeMomentsChip.text = adChip.text
                    blazeMomentsChip.setTextColor(adChip.textColor)
                    // The style's padding values are converted with toPx, in start, top, end,
                    // bottom order.
                    blazeMomentsChip.setPadding(
                        adChip.padding.start.toPx,
                        adChip.padding.top.toPx,
                        adChip.padding.end.toPx,
                        adChip.padding.bottom.toPx
                    )
                    blazeMomentsChip.visibility = View.VISIBLE
                } else {
                    blazeMomentsChip.visibility = View.GONE
                }

                // Styled last. It also sets the selected state and click for captionable items.
                bindCaptionsButton(playable, playerStyle.buttons.captions)
            }
        }
    }

    /**
     * Marks the button selected when captions are enabled for the item, then loads the style's
     * custom state icon. Items that are not captionable, and an unbound row, leave the button
     * unchanged.
     */
    fun bindCaptionsState() {
        binding.blazeMomentsCaptionsButton.apply {
            playable?.captionable()?.let { captionable ->
                isSelected = captionable.isEnabled()
                val icon = playerStyle?.buttons?.captions?.customImage
                loadCustomStateIcon(icon)
            }
        }
    }

    /**
     * Observes the followed entities for lifecycleOwner and rebinds the follow view on each
     * change. When there is no follow manager or no followed entities source, no observer is made
     * and the field stays null.
     */
    fun observeFollowEntities() {
        followEntitiesDisposable?.cancel()
        followEntitiesDisposable = null

        BlazeSDK.followEntitiesInternal?.let { manager ->
            manager.followedEntities?.let { followedEntities ->
                followEntitiesDisposable =
                    followedEntities.observeCancellable(lifecycleOwner, ::onFollowEntitiesChanged)
            }
        }
    }

    /**
     * bind calls this every time, so each newly bound row starts with setVisibleOrInvisible(false)
     * on the player container and the preview image visible. A failed image load is reported
     * through onPreviewImageError along with the item.
     */
    fun showPreviewImage(playable: Playable) {
        binding.apply {
            blazePlayerContainer.setVisibleOrInvisible(false)
            blazePreviewImage.visibility = View.VISIBLE

            val backgroundUrl: String? = playable.previewImageUrl()
            blazePreviewImage.loadAndCacheImage(
                url = backgroundUrl,
                onFailure = { error: LoadError -> onPreviewImageError(playable, error) }
            )
        }
    }

    /**
     * Styles the button with GONE as its disappearance mode. For captionable items, alpha is 1.0
     * when captions are available and 0.5 when not, and taps are debounced into onCaptionsClick.
     * Items that are not captionable get no listener here.
     */
    fun bindCaptionsButton(
        playable: Playable,
        style: BlazeMomentsPlayerButtonStyle?
    ) {
        binding.blazeMomentsCaptionsButton.apply {
            setPlayerButtonUi(
                style,
                playableItemType = playable.content,
                disappearanceMode = VisibilityState.GONE
            )
            playable.captionable()?.let { captionable ->
                alpha = if (captionable.isAvailable()) 1.0f else 0.5f
                bindCaptionsState()
                setDebouncedOnClickListener {
                    onCaptionsClick(captionable, it)
                }
            }
        }
    }

    /**
     * Shows the follow view only when a style is given, the follow manager exists, and an entity
     * of the style's type is found among the item's entities. Every other case sets it GONE.
     * onFollowEntitiesChanged calls this again when the followed set changes.
     */
    fun bindFollowEntity(
        playable: Playable,
        followEntityStyle: BlazeMomentsPlayerFollowEntityStyle?
    ) {
        binding.apply {
            if (followEntityStyle != null) {
                val followEntity = if (BlazeSDK.followEntitiesInternal != null) {
                    FollowEntitiesManager.findFollowEntity(playable.followEntities, followEntityStyle.entityType)
                } else {
                    null
                }
                if (followEntity != null) {
                    blazeMomentsFollowEntityView.visibility = View.VISIBLE
                    blazeMomentsFollowEntityView.setupView(
                        FollowEntityParams(followEntityStyle, followEntity) { isFollowed: Boolean, entity: FollowEntityModel ->
                            onFollowEntityClick(
                                isFollowed,
                                entity
                            )
                        }
                    )
                } else {
                    blazeMomentsFollowEntityView.visibility = View.GONE
                }
            } else {
                blazeMomentsFollowEntityView.visibility = View.GONE
            }
        }
    }

    /**
     * Fields are set first because later helpers read them. applyDisplayMode comes before
     * bindStyle so the CTA layout clones the container's new constraints. Play/pause is reset here
     * until updatePlayPauseState is called. Every throwable goes to the global catcher, so a
     * failure part way through leaves the later steps unrun.
     */
    fun bind(playable: Playable, playerStyle: BlazeMomentsPlayerStyle?) {
        try {
            this.playable = playable
            this.playerStyle = playerStyle

            applyDisplayMode(binding, playerStyle, playable)
            bindFooterGradientConstraints(playerStyle)
            bindStyle(playerStyle, playable)
            // Hidden, with the tap cleared, until updatePlayPauseState applies the playback state.
            binding.blazeMomentsPlayPause.visibility = View.GONE
            binding.blazePlayerContainer.setOnClickListener(null)
            bindSeekBar(playerStyle?.seekBar)
            bindHeadingAndBody(playable, playerStyle)
            bindInteraction(playable.interaction)
            val likeStyle = playerStyle?.buttons?.like
            bindLikeButton(playable, likeStyle)
            bindFollowEntity(playable, playerStyle?.followEntity)
            bindShareClick(playable)
            // Re-observes on each bind, which replaces the subscription made for the previous
            // item.
            observeFollowEntities()
            binding.apply {
                // Only video items get a spoken description. Other items clear it.
                root.contentDescription =
                    if (this@MomentsPlayerViewHolder.playable?.mediaType is Playable.MediaType.Video) {
                        root.context.getString(R.string.bz_moment_video_description)
                    } else {
                        null
                    }
                root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                showPreviewImage(playable)
                // Decided after styling by shouldShowSeekBar. Image items never show the seek bar.
                blazeMomentsSeekBar.visibility =
                    if (playable.shouldShowSeekBar(playerStyle)) View.VISIBLE else View.GONE
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * An explicit style width, converted with toPx, wins. Without one, FILL, START and END use
     * WRAP_CONTENT, and EQUALLY_SPREAD keeps the width in the cloned set.
     */
    fun applyCtaWidth(cs: ConstraintSet, playerStyle: BlazeMomentsPlayerStyle) {
        with(binding) {
            val ctaWidth = playerStyle.cta.width
            if (ctaWidth != null) {
                cs.constrainWidth(blazeMomentsCtaButton.id, ctaWidth.toPx)
            } else {
                when (playerStyle.cta.horizontalAlignment) {
                    BlazeCTAHorizontalAlignment.FILL,
                    BlazeCTAHorizontalAlignment.START,
                    BlazeCTAHorizontalAlignment.END ->
                        cs.constrainWidth(blazeMomentsCtaButton.id, WRAP_CONTENT)

                    BlazeCTAHorizontalAlignment.EQUALLY_SPREAD -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * leftSide is the id of the view the CTA's end attaches to, and rightSide is the side of that
     * view. Callers pass either the player container with END, or the icons container with START.
     * With the latter, the CTA's end meets the icons' start, so the CTA sits beside the side
     * buttons.
     */
    fun applyCtaHorizontalAlignment(
        cs: ConstraintSet,
        playerStyle: BlazeMomentsPlayerStyle,
        leftSide: Int,
        rightSide: Int
    ) {
        when (playerStyle.cta.horizontalAlignment) {
            // Only the end is cleared. The start constraint from the cloned set stays, so the CTA
            // hugs the start side.
            BlazeCTAHorizontalAlignment.START -> {
                cs.clear(binding.blazeMomentsCtaButton.id, END)
            }

            BlazeCTAHorizontalAlignment.FILL -> {
                // connect end of cta to end of left side
                cs.connect(binding.blazeMomentsCtaButton.id, END, leftSide, rightSide)
            }

            BlazeCTAHorizontalAlignment.END -> {
                // connect end of cta to end of left side
                cs.connect(binding.blazeMomentsCtaButton.id, END, leftSide, rightSide)
                // we want to overwrite the connection to the start of parent that was set in xml
                // so we remove the constraint in that direction
                cs.clear(binding.blazeMomentsCtaButton.id, START)
            }

            // Same end connection as FILL. Its width comes from applyCtaWidth, which leaves
            // EQUALLY_SPREAD unchanged.
            BlazeCTAHorizontalAlignment.EQUALLY_SPREAD -> {
                cs.connect(binding.blazeMomentsCtaButton.id, END, leftSide, rightSide)
            }
        }
    }

    /**
     * Builds the bottom stack according to whether the seek bar and the CTA are visible. The CTA
     * sits above the seek bar or the bottom guideline, and the text sits above the CTA. The icons
     * go above the CTA (VERTICAL) or share its bottom edge (HORIZONTAL). Without a CTA, the text
     * and icons sit above the seek bar or the guideline. It returns when no item is bound.
     */
    fun applyCtaLayout(
        cs: ConstraintSet,
        playerStyle: BlazeMomentsPlayerStyle,
        ctaVisible: Boolean
    ) {
        with(binding) {
            val playable = playable ?: return
            // Same test bind uses to show the seek bar, so this layout matches what is on screen.
            val seekBarVisible = playable.shouldShowSeekBar(playerStyle)
            val seekBarPaddingBottom =
                binding.root.resources.getDimensionPixelSize(R.dimen.bz_moments_player_bottom_padding)
            val seekBarExtraPadding =
                binding.root.resources.getDimensionPixelSize(R.dimen.bz_moments_player_seekbar_padding)
            val ctaPaddingBottom = binding.root.resources.getDimensionPixelSize(
                R.dimen.bz_moments_player_cta_padding
            )

            when {
                // Example, a video with a visible CTA and HORIZONTAL positioning: the CTA sits
                // above the seek bar, the text sits above the CTA, the icons share the CTA's
                // bottom edge, and the CTA's end meets the icons' start.
                seekBarVisible && ctaVisible -> {
                    cs.connect(blazeMomentsCtaButton.id, BOTTOM, blazeMomentsSeekBar.id, TOP, seekBarExtraPadding)
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsCtaButton.id, TOP, ctaPaddingBottom)

                    when (playerStyle.cta.layoutPositioning) {
                        // VERTICAL stacks the icons above the CTA, so the CTA can span up to the
                        // player container's end.
                        BlazeCTAPositioning.VERTICAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsCtaButton.id, TOP, ctaPaddingBottom)
                            // END when CTA is vertical
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }

                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsCtaButton.id, BOTTOM, DEFAULT_ZERO)
                            applyCtaHorizontalAlignment(cs, playerStyle, blazeMomentsIconsContainer.id, START)
                        }
                    }
                }

                // The seek bar is shown but the CTA is not. Text and icons both rest on the seek
                // bar with the extra padding, whatever the positioning.
                seekBarVisible && !ctaVisible -> {
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsSeekBar.id, TOP, seekBarExtraPadding)
                    when (playerStyle.cta.layoutPositioning) {
                        BlazeCTAPositioning.VERTICAL,
                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsSeekBar.id, TOP, seekBarExtraPadding)
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }
                    }
                }

                // With no seek bar, the CTA rests on the bottom guideline with the bottom padding.
                // The rest of the stack matches the case with the seek bar.
                !seekBarVisible && ctaVisible -> {
                    cs.connect(blazeMomentsCtaButton.id, BOTTOM, bottomGuideline.id, BOTTOM, seekBarPaddingBottom)
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsCtaButton.id, TOP, ctaPaddingBottom)
                    when (playerStyle.cta.layoutPositioning) {
                        BlazeCTAPositioning.VERTICAL -> {
                            cs.connect(
                                blazeMomentsIconsContainer.id,
                                BOTTOM,
                                blazeMomentsCtaButton.id,
                                TOP,
                                ctaPaddingBottom
                            )
                            // END when CTA is vertical
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }

                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsCtaButton.id, BOTTOM, DEFAULT_ZERO)
                            applyCtaHorizontalAlignment(cs, playerStyle, blazeMomentsIconsContainer.id, START)
                        }
                    }
                }

                else -> {
                    // Neither the seek bar nor the CTA is shown. The icons rest on the bottom
                    // guideline with the bottom padding.
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsSeekBar.id, TOP, seekBarExtraPadding)
                    cs.connect(blazeMomentsIconsContainer.id, BOTTOM, bottomGuideline.id, BOTTOM, seekBarPaddingBottom)
                    when (playerStyle.cta.layoutPositioning) {
                        BlazeCTAPositioning.VERTICAL,
                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(
                                blazeMomentsIconsContainer.id,
                                BOTTOM,
                                bottomGuideline.id,
                                BOTTOM,
                                seekBarPaddingBottom
                            )
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden CTA takes no space.
     */
    fun applyCtaVisibility(cs: ConstraintSet, ctaVisible: Boolean) =
        cs.setVisibility(
            binding.blazeMomentsCtaButton.id,
            if (ctaVisible) View.VISIBLE else View.GONE
        )

    /**
     * Reads measured positions (top, bottom), so it gives meaningful results only after layout.
     * That is why its callers check isLaidOut or defer the call to a layout listener. It returns
     * when no item is bound.
     */
    fun applyCtaConstraints(
        cs: ConstraintSet,
        playerStyle: BlazeMomentsPlayerStyle,
        ctaVisible: Boolean
    ) {
        binding.apply {
            val playable = playable ?: return
            val seekBarVisible = playable.shouldShowSeekBar(playerStyle)
            val seekBarPaddingBottom = binding.root.resources.getDimensionPixelSize(R.dimen.bz_moments_player_bottom_padding)
            val ctaPaddingBottom = binding.root.resources.getDimensionPixelSize(R.dimen.bz_moments_player_cta_padding)

            when {
                // A visible seek bar whose top is at or above the player container's bottom lies
                // inside the player area, so the regular stacking is used.
                seekBarVisible && blazeMomentsSeekBar.top <= blazePlayerContainer.bottom -> {
                    applyCtaLayout(cs, playerStyle, ctaVisible)
                }

                ctaVisible -> {
                    // Takes whichever bottom is higher on screen. With the guideline's bottom at
                    // 1900 and the container's at 1920, the CTA anchors to the guideline.
                    val anchor =
                        if (bottomGuideline.bottom < blazePlayerContainer.bottom) bottomGuideline.id else blazePlayerContainer.id
                    // if seek bar is visible but collision, we want to ignore the seek bar (use view bottom instead)
                    cs.connect(blazeMomentsCtaButton.id, BOTTOM, anchor, BOTTOM, seekBarPaddingBottom)
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsCtaButton.id, TOP, ctaPaddingBottom)
                    when (playerStyle.cta.layoutPositioning) {
                        BlazeCTAPositioning.VERTICAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsCtaButton.id, TOP, ctaPaddingBottom)
                            // END when CTA is vertical
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }

                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazeMomentsCtaButton.id, BOTTOM, DEFAULT_ZERO)
                            applyCtaHorizontalAlignment(cs, playerStyle, blazeMomentsIconsContainer.id, START)
                        }
                    }
                }
                // CTA not visible
                else -> {
                    // The CTA is not shown. The text rests on the seek bar and the icons rest on
                    // the container's bottom, both with the bottom padding.
                    cs.connect(blazeMomentsTextContainer.id, BOTTOM, blazeMomentsSeekBar.id, TOP, seekBarPaddingBottom)
                    when (playerStyle.cta.layoutPositioning) {
                        BlazeCTAPositioning.VERTICAL,
                        BlazeCTAPositioning.HORIZONTAL -> {
                            cs.connect(blazeMomentsIconsContainer.id, BOTTOM, blazePlayerContainer.id, BOTTOM, seekBarPaddingBottom)
                            applyCtaHorizontalAlignment(
                                cs,
                                playerStyle,
                                blazePlayerContainer.id,
                                END
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses three passes. The first points the overlay at the offset guidelines, the second
     * stretches the interaction container over the player container, and the third sets the
     * percentages. Example: startOffset 0.1, topOffset 0.2, relativeWidth 0.5, relativeHeight 0.3
     * place the overlay 10% in from the start and 20% down, at half the width and 30% of the
     * height.
     */
    fun applyRelativeInteractionLayout(interactionModel: InteractionModel) {
        binding.apply {
            ConstraintSet().apply {
                clone(blazeInteractionContainer)
                connect(interactionView.id, START, interactionStartOffsetGuideline.id, START)
                connect(interactionView.id, TOP, interactionTopOffsetGuideline.id, TOP)
            }.applyTo(blazeInteractionContainer)
            ConstraintSet().apply {
                clone(root)
                // Earlier constraints are dropped so that bounds from a previous binding do not
                // mix with this layout.
                clear(blazeInteractionContainer.id)
                connect(blazeInteractionContainer.id, START, blazePlayerContainer.id, START)
                connect(blazeInteractionContainer.id, TOP, blazePlayerContainer.id, TOP)
                connect(blazeInteractionContainer.id, END, blazePlayerContainer.id, END)
                connect(blazeInteractionContainer.id, BOTTOM, blazePlayerContainer.id, BOTTOM)
            }.applyTo(root)
            ConstraintSet().apply {
                clone(blazeInteractionContainer)
                setGuidelinePercent(interactionStartOffsetGuideline.id, interactionModel.startOffset)
                setGuidelinePercent(interactionTopOffsetGuideline.id, interactionModel.topOffset)
                // Percent sizes work because the view was added with 0x0, which is
                // match-constraint.
                constrainPercentWidth(interactionView.id, interactionModel.relativeWidth)
                constrainPercentHeight(interactionView.id, interactionModel.relativeHeight)
            }.applyTo(blazeInteractionContainer)
        }
    }

    /**
     * Applies the style only when the seek bar style is visible. Each color, height, thumb and
     * radius value is set separately for the playing and paused states. A hidden style changes
     * nothing, not even the scrub listener.
     */
    fun bindSeekBar(playerStyle: BlazeMomentsPlayerSeekBarStyle?) {
        playerStyle?.let {
            if (it.isVisible) {
                binding.blazeMomentsSeekBar.apply {
                    setScrubberPlayingColor(playerStyle.playingState.thumbColor)
                    setScrubberPausedColor(playerStyle.pausedState.thumbColor)
                    setUnplayedPausedColor(playerStyle.pausedState.backgroundColor)
                    setUnplayedPlayingColor(playerStyle.playingState.backgroundColor)
                    setPlayedPaintPlayingColor(playerStyle.playingState.progressColor)
                    setPlayedPaintPausedColor(playerStyle.pausedState.progressColor)
                    setBarPlayingHeight(playerStyle.playingState.height.toPx)
                    setBarPausedHeight(playerStyle.pausedState.height.toPx)
                    setScrubberPausedSize(playerStyle.pausedState.thumbSize.toPx)
                    setScrubberPlayingSize(playerStyle.playingState.thumbSize.toPx)
                    setPlayingScrubberIsVisible(playerStyle.playingState.isThumbVisible)
                    setPausedScrubberIsVisible(playerStyle.pausedState.isThumbVisible)
                    setPlayingSeekbarIsVisible(playerStyle.playingState.isVisible)
                    setPausedSeekbarIsVisible(playerStyle.pausedState.isVisible)
                    setSeekbarPlayingCornerRadius(playerStyle.playingState.cornerRadius.toPx)
                    setSeekbarPausedCornerRadius(playerStyle.pausedState.cornerRadius.toPx)
                    // The bottom and horizontal margins go through toPx. The horizontal value is
                    // applied both as margin and as padding.
                    setTimeBarBottomMargin(playerStyle.bottomMargin.toPx)
                    setHorizontalSeekBarMargin(playerStyle.horizontalMargin.toPx)
                    setHorizontalSeekBarPaddingOnly(playerStyle.horizontalMargin.toPx)
                    playerStyle.playingState.thumbImageResId?.let { setPlayingThumbImage(it) }
                    playerStyle.pausedState.thumbImageResId?.let { setPausedThumbImage(it) }
                    // The old listener is swapped for a new one tied to this holder, so scrub
                    // events reach the row as it is bound now.
                    seekBarListener?.let { listeners.remove(it) }
                    val newListener = MomentsScrubListener(this@MomentsPlayerViewHolder)
                    seekBarListener = newListener
                    Assertions.checkNotNull(newListener)
                    listeners.add(newListener)
                }
            }
        }
    }

    /**
     * Anchors the footer gradient around the player container. Its bottom goes to the seek bar
     * anchor for BOTTOM_TO_SEEKBAR and to the container otherwise. A null style or gradient style
     * defaults to BOTTOM_TO_CONTAINER.
     */
    fun bindFooterGradientConstraints(playerStyle: BlazeMomentsPlayerStyle?) {
        binding.apply {
            blazeMomentFooterGradient.endToStart = footerGradientEndAnchor.id
            blazeMomentFooterGradient.startToEnd = blazePlayerContainer.id
            blazeMomentFooterGradient.endToEnd = blazePlayerContainer.id
            val endPositioning =
                playerStyle?.footerGradient?.endPositioning
                    ?: BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_CONTAINER
            val bottomToId = when (endPositioning) {
                BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_SEEKBAR -> blazeMomentsSeekBarAnchor.id
                BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_CONTAINER -> blazePlayerContainer.id
            }
            blazeMomentFooterGradient.bottomToBottom = bottomToId
        }
    }

    /**
     * The CTA can show only when the item has non-blank CTA text, and when either the content
     * always shows a CTA or the style makes it visible. Example: text present, alwaysShowCta
     * false, style hidden gives canShowCta false. The three alignment modes then lay out the
     * bottom stack differently.
     */
    fun bindCta(style: BlazeMomentsPlayerStyle, playable: Playable) {
        val cta = style.cta
        val ctaTextAvailable = playable.cta?.text.isNullOrBlank().not()
        val alwaysShowCta = playable.content.shouldAlwaysShowCta()
        val canShowCta = ctaTextAvailable && (alwaysShowCta || cta.isVisible)
        // Text, size, font, radius and the item's border are applied even when the button will be
        // hidden.
        val ctaView = binding.blazeMomentsCtaButton.apply {
            setText(playable.cta?.text)
            setTextSize(cta.textSize)
            setTypefaceFromResource(cta.fontResId)
            setRadius(style.cta.cornerRadius.toPx)
            playable.cta?.let { applyBorderStyle(it) }
        }

        // START is the only icon positioning handled. The icon tint also depends on the item's
        // CTA.
        style.cta.icon?.let { icon ->
            when (icon.iconPositioning) {
                BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning.START -> {
                    ctaView.setDrawableStart(icon.iconResId)
                    ctaView.applyCtaIconStyle(
                        icon.iconTint,
                        playable.cta
                    )
                }
            }
        }
        // The click captures this item, so it reports the item the row showed when bound.
        ctaView.setOnClickListener {
            onCtaClick(playable, it)
        }

        val momentsBinding = binding
        when (style.bottomComponentsAlignment) {
            // The whole layout is worked out without measured positions and applied in a single
            // pass.
            BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.DefaultAlignment -> {
                ConstraintSet().apply {
                    // Restart position and clear all constraints
                    clone(momentsBinding.root)
                    constrainHeight(momentsBinding.blazeMomentsCtaButton.id, cta.height.toPx)
                    applyCtaWidth(this, style)
                    applyCtaLayout(this, style, canShowCta)
                    applyCtaVisibility(this, canShowCta)
                    applyTo(momentsBinding.root)
                }
            }

            // The first pass sets the size and makes the CTA INVISIBLE, so it is measured and
            // takes space while staying unseen. The measured pass then sets its final constraints
            // and visibility.
            BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.AlignBottomUI -> {
                ConstraintSet().apply {
                    // Restart position and clear all constraints
                    clone(momentsBinding.root)
                    constrainHeight(momentsBinding.blazeMomentsCtaButton.id, cta.height.toPx)
                    applyCtaWidth(this, style)
                    setVisibility(momentsBinding.blazeMomentsCtaButton.id, View.INVISIBLE)
                    applyTo(momentsBinding.root)
                }

                with(momentsBinding.root) {
                    // Laid out with no layout pending means the view positions are current, so
                    // applyCtaConstraints can use them now.
                    if (isLaidOut && isLayoutRequested.not()) {
                        ConstraintSet().apply {
                            clone(momentsBinding.root)
                            applyCtaConstraints(this, style, canShowCta)
                            applyCtaVisibility(this, canShowCta)
                            applyTo(momentsBinding.root)
                        }
                    } else {
                        // Otherwise the measured pass runs from LayoutRefreshListener once layout
                        // happens.
                        addOnLayoutChangeListener(
                            LayoutRefreshListener(
                                momentsBinding,
                                this@MomentsPlayerViewHolder,
                                style,
                                canShowCta,
                            )
                        )
                    }
                }
            }

            // The first pass lays out the stack as in the default mode, with the CTA INVISIBLE.
            // The measured pass then picks an arrangement from where the CTA landed.
            BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.AlignEndToCta -> {
                val alignEndPadding =
                    momentsBinding.root.resources.getDimensionPixelSize(R.dimen.bz_moments_player_bottom_padding)
                val globalMargin = momentsBinding.root.resources.getDimensionPixelSize(
                    R.dimen.bz_moments_player_end_padding
                )
                ConstraintSet().apply {
                    // Restart position and clear all constraints
                    clone(momentsBinding.root)
                    constrainHeight(momentsBinding.blazeMomentsCtaButton.id, cta.height.toPx)
                    applyCtaWidth(this, style)
                    applyCtaLayout(this, style, canShowCta)
                    setVisibility(momentsBinding.blazeMomentsCtaButton.id, View.INVISIBLE)
                    applyTo(momentsBinding.root)
                }
                with(momentsBinding.root) {
                    if (isLaidOut && isLayoutRequested.not()) {
                        ConstraintSet().apply {
                            clone(momentsBinding.root)
                            // The CTA starts at least globalMargin below the player container's
                            // bottom. Example: with the container's bottom at 1600 and a 16 px
                            // margin, a CTA top of 1650 passes, so the icons and text sit inside
                            // the player, alignEndPadding above its bottom.
                            if (momentsBinding.blazeMomentsCtaButton.top >= momentsBinding.blazePlayerContainer.bottom + globalMargin) {
                                // Applying seek bar alignment / OVERLAYING CTA
                                connect(
                                    momentsBinding.blazeMomentsIconsContainer.id,
                                    BOTTOM,
                                    momentsBinding.blazePlayerContainer.id,
                                    BOTTOM,
                                    alignEndPadding
                                )
                                connect(
                                    momentsBinding.blazeMomentsTextContainer.id,
                                    BOTTOM,
                                    momentsBinding.blazePlayerContainer.id,
                                    BOTTOM,
                                    alignEndPadding
                                )
                                applyCtaHorizontalAlignment(
                                    this,
                                    style,
                                    momentsBinding.blazePlayerContainer.id,
                                    END
                                )
                            } else {
                                // Otherwise the same measured layout as AlignBottomUI is used.
                                applyCtaConstraints(this, style, canShowCta)
                            }
                            applyCtaVisibility(this, canShowCta)
                            applyTo(momentsBinding.root)
                        }
                    } else {
                        // Not laid out yet, so PlayerLayoutChangeListener receives the paddings
                        // and runs this pass later.
                        addOnLayoutChangeListener(
                            PlayerLayoutChangeListener(
                                momentsBinding,
                                globalMargin,
                                alignEndPadding,
                                this@MomentsPlayerViewHolder,
                                style,
                                canShowCta
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Non-video items, and an unbound row, get no play/pause button and no tap. For video, the
     * button shows only while paused, time labels are forced on while paused, and tapping the
     * player toggles only when isToggleEnabled is set.
     */
    fun updatePlayPauseState(playPauseButtonState: PlayPauseButtonState) {
        if (playable?.mediaType !is Playable.MediaType.Video) {
            binding.blazeMomentsPlayPause.visibility = View.GONE
            binding.blazePlayerContainer.setOnClickListener(null)
            return
        }
        val isPlaying = playPauseButtonState.isPlaying
        val seekBar = binding.blazeMomentsSeekBar
        seekBar.forceShowTimeLabels = isPlaying.not()
        if (!isPlaying) {
            // Refreshes the seek bar's paused appearance whenever the state is paused.
            BlazeDefaultTimeBar.refreshPausedState(seekBar)
        }
        binding.blazeMomentsPlayPause.apply {
            contentDescription =
                if (playPauseButtonState.isPlaying) context.getString(R.string.bz_pause) else context.getString(
                    R.string.bz_play
                )
            visibility = if (!isPlaying) View.VISIBLE else View.GONE
        }
        if (playPauseButtonState.isToggleEnabled) {
            // The listener captures isPlaying from this update. A tap therefore acts on that state
            // until the next update replaces the listener.
            binding.blazePlayerContainer.setOnClickListener {
                onPlayPauseClick(
                    isPlaying,
                    it
                )
            }
        } else {
            binding.blazePlayerContainer.setOnClickListener(null)
        }
    }

    /**
     * Stretches the interaction container over the player container or the root, with equal
     * margins on both sides of each axis. Then it sets the overlay's bounds inside it. Those
     * bounds read the container's measured size, so they are applied now only when it is laid out,
     * and otherwise from InteractionLayoutListener2.
     */
    fun applyInteractionPlacement(interactionBounds: InteractionBounds) {
        binding.apply {
            ConstraintSet().apply {
                clone(root)
                // Ordinal 0 uses the player container and 1 uses the root. Any other ordinal
                // throws NoWhenBranchMatchedException, which bindInteraction catches.
                val container = when (interactionBounds.placement.xRelation.ordinal) {
                    0 -> blazePlayerContainer.id
                    1 -> root.id
                    else -> throw NoWhenBranchMatchedException()
                }
                val horizontalMargin = interactionBounds.placement.xMargin.toPx
                connect(
                    blazeInteractionContainer.id,
                    START,
                    container,
                    START,
                    horizontalMargin
                )
                connect(
                    blazeInteractionContainer.id,
                    END,
                    container,
                    END,
                    horizontalMargin
                )
                val anchor = when (interactionBounds.placement.yRelation.ordinal) {
                    0 -> blazePlayerContainer.id
                    1 -> root.id
                    else -> throw NoWhenBranchMatchedException()
                }
                val verticalMargin = interactionBounds.placement.yMargin.toPx
                connect(
                    blazeInteractionContainer.id,
                    TOP,
                    anchor,
                    TOP,
                    verticalMargin
                )
                connect(
                    blazeInteractionContainer.id,
                    BOTTOM,
                    anchor,
                    BOTTOM,
                    verticalMargin
                )
                applyTo(root)
            }

            with(blazeInteractionContainer) {
                if (isLaidOut && isLayoutRequested.not()) {
                    applyInteractionBounds(interactionBounds)
                } else {
                    addOnLayoutChangeListener(
                        InteractionLayoutListener2(
                            this@MomentsPlayerViewHolder,
                            interactionBounds
                        )
                    )
                }
            }
        }
    }

    /**
     * Turns the size into fractions of the container and places the overlay with guideline
     * percentages. Absolute sizes are converted with toPx and divided by the container's measured
     * size, so this relies on the container being laid out. A ratio is used when no absolute size
     * is given. If both are missing on either axis, it returns without changes.
     */
    fun applyInteractionBounds(interactionBounds: InteractionBounds) {
        binding.apply {
            val size = interactionBounds.size
            // Example: an absolute width whose toPx is 300, in a container 1000 px wide, gives
            // 0.3.
            val relativeWidth =
                size.absoluteWidth?.toPx?.toFloat()?.div(blazeInteractionContainer.width)
                    ?: size.widthRatio
                    ?: return
            val relativeHeight =
                size.absoluteHeight?.toPx?.toFloat()?.div(blazeInteractionContainer.height)
                    ?: size.heightRatio
                    ?: return

            ConstraintSet().apply {
                clone(blazeInteractionContainer)
                val startId = interactionView.id
                val parentId = interactionStartGuideline.id
                val barrierId = interactionEndGuideline.id
                connect(startId, START, parentId, END)
                connect(startId, END, barrierId, START)

                // With a width of 0.3, START_TO_START uses guidelines at 0 and 0.3, END_TO_END
                // uses 0.7 and 1, and CENTER_X uses 0.35 and 0.65. Any other position keeps the
                // guideline values from the cloned set.
                when (interactionBounds.placement.xPosition) {
                    BlazeObjectXPosition.START_TO_START -> {
                        setGuidelinePercent(parentId, 0f)
                        setGuidelinePercent(barrierId, relativeWidth)
                    }

                    BlazeObjectXPosition.END_TO_END -> {
                        setGuidelinePercent(parentId, 1f - relativeWidth)
                        setGuidelinePercent(barrierId, 1f)
                    }

                    BlazeObjectXPosition.CENTER_X -> {
                        val startRatio = (1f - relativeWidth).div(2)
                        setGuidelinePercent(parentId, startRatio)
                        setGuidelinePercent(barrierId, relativeWidth + startRatio)
                    }

                    else -> {}
                }
                val startTopId = interactionView.id
                val endTopId = interactionTopGuideline.id
                val endBottomId = interactionBottomGuideline.id
                connect(startTopId, TOP, endTopId, TOP)
                connect(startTopId, BOTTOM, endBottomId, BOTTOM)

                // Same scheme vertically. A height of 0.4 centred gives guidelines at 0.3 and 0.7.
                when (interactionBounds.placement.yPosition) {
                    BlazeObjectYPosition.TOP_TO_TOP -> {
                        setGuidelinePercent(endTopId, 0f)
                        setGuidelinePercent(endBottomId, relativeHeight)
                    }

                    BlazeObjectYPosition.BOTTOM_TO_BOTTOM -> {
                        setGuidelinePercent(endTopId, 1f - relativeHeight)
                        setGuidelinePercent(endBottomId, 1f)
                    }

                    BlazeObjectYPosition.CENTER_Y -> {
                        val startRatio = (1f - relativeHeight).div(2)
                        setGuidelinePercent(endTopId, startRatio)
                        setGuidelinePercent(endBottomId, relativeHeight + startRatio)
                    }

                    else -> {}
                }

                applyTo(blazeInteractionContainer)
            }
        }
    }

    /**
     * Wraps the image load failure, with its throwable and the moment id as metadata, into an
     * error for the internal reporter.
     */
    fun onPreviewImageError(playable: Playable, error: LoadError) {
        val sdkError: BlazeSdkError = ImageLoadError()
        sdkError.throwable = error.throwable
        val metadata = mapOf("momentId" to playable.id)
        sdkError.metadata = metadata
        InternalErrorReporter.reportInternalError(sdkError)
    }

    /**
     * Opens the link through the fragment as the moments player type. The cast sits outside the
     * try, so only failures from openLink reach the catcher.
     */
    fun onBodyLinkClicked(
        playable: Playable,
        link: String
    ) {
        val fragment = listener as MomentsPlayerFragment
        try {
            fragment.openLink(link, BlazePlayerType.MOMENTS)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Acts only when a caption view exists, has reported ready, and captions are available.
     * Otherwise taps do nothing.
     */
    fun onCaptionsClick(
        captionable: Captionable,
        view: View
    ) {
        val captionView = captionsView
        if (captionView != null && captionView.isReady && captionable.isAvailable()) {
            view.animateAndVibrate()
            val fragment = listener as MomentsPlayerFragment
            try {
                // The page shows the choice once made: the button's state, and a caption view with
                // the chosen track's cues (none when captions are off).
                CaptionsUtils.toggleCaptions(fragment.activity, captionable) {
                    bindCaptionsState()
                    bindCaptionsView()
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
        }
    }

    /**
     * Only MomentModel likeables reach the view model. Other types are ignored.
     */
    fun onLikeClick(likeable: Likeable) {
        val fragment = listener as MomentsPlayerFragment
        try {
            if (likeable is MomentModel) {
                fragment.viewModel.onMomentLiked(likeable)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Posts the analytics event only for moment content, and a failure there is caught so the
     * click still goes through. The params are then enriched with the current item's merged extra
     * info when it exists, and handed to the fragment.
     */
    fun onCustomActionButtonClick(customParams: BlazePlayerCustomActionButtonParams) {
        val fragment = listener as MomentsPlayerFragment
        val viewModel = fragment.viewModel
        val buttonName = customParams.name
        try {
            val content = viewModel.currentPlayable()?.content
            if (content is LayerContent.MomentContent) {
                val moments: AnalyticsPropsMoments =
                    viewModel.createMomentsPlayerProps(content)
                viewModel.postMomentEvent(EventActionName.CUSTOM_ACTION_BUTTON_CLICK, moments)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
        val extraInfo = fragment.viewModel.currentPlayable()?.content?.mergedExtraInfo()
        if (extraInfo != null) {
            customParams.enrichSDKMetadata(extraInfo)
        }
        fragment.onCustomActionButtonClicked(customParams, BlazePlayerType.MOMENTS)
    }

    /**
     * isFollowed is the new state: true adds the entity to the followed set and false removes it.
     * The delegate is told only when a follow manager exists. The FOLLOW or UNFOLLOW event is
     * posted for moment content even without a manager.
     */
    fun onFollowEntityClick(
        isFollowed: Boolean,
        followEntity: FollowEntityModel
    ) {
        val fragment = listener as MomentsPlayerFragment
        val viewModel = fragment.viewModel
        val manager = BlazeSDK.followEntitiesInternal
        if (manager != null) {
            val playerType = BlazePlayerType.MOMENTS
            val sourceId = viewModel.sourceId
            val entity = BlazeFollowEntity(followEntity.entityId)
            if (isFollowed) {
                manager.insertFollowedEntities(setOf(entity))
            } else {
                manager.removeFollowedEntities(setOf(entity))
            }
            // Built after the set update, so the delegate sees the click together with the new
            // state.
            val params = BlazeFollowEntityClickedParams(playerType, sourceId, isFollowed, entity)
            val delegate: BlazeFollowEntitiesDelegate? = manager.delegate
            delegate?.onFollowEntityClicked(params)
        }
        if (isFollowed) {
            val content = viewModel.currentPlayable()?.content
            if (content is LayerContent.MomentContent) {
                val moments: AnalyticsPropsMoments =
                    viewModel.createMomentsPlayerProps(content)
                viewModel.postMomentEvent(EventActionName.FOLLOW, moments)
            }
        } else {
            val content = viewModel.currentPlayable()?.content
            if (content is LayerContent.MomentContent) {
                val moments: AnalyticsPropsMoments =
                    viewModel.createMomentsPlayerProps(content)
                viewModel.postMomentEvent(EventActionName.UNFOLLOW, moments)
            }
        }
    }

    /**
     * Example: a tap captured while playing tracks a pause and calls setPaused(true). A tap
     * captured while paused tracks a play and calls setPaused(false).
     */
    fun onPlayPauseClick(
        isPlaying: Boolean,
        view: View
    ) {
        val fragment = listener as MomentsPlayerFragment
        try {
            val viewModel = fragment.viewModel
            try {
                if (!isPlaying) {
                    viewModel.trackPlaybackPlay()
                } else {
                    viewModel.trackPlaybackPause()
                }
                // The event for the transition is sent first, then the new state, which is the
                // opposite of the captured one. The nested catch keeps an event failure from
                // escaping.
                viewModel.setPaused(isPlaying)
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Ignores the set it receives and rebinds the follow view from the current item and style. It
     * does nothing while no item is bound.
     */
    fun onFollowEntitiesChanged(followedEntities: Set<BlazeFollowEntity>?) {
        playable?.let { playable -> bindFollowEntity(playable, playerStyle?.followEntity) }
    }

    /**
     * Animates and vibrates, then tracks the click. A tracking failure is caught on its own, so
     * the fragment still gets onCtaClicked.
     */
    fun onCtaClick(playable: Playable, view: View) {
        view.animateAndVibrate(from = 1.03f, to = 1.08f)
        val fragment = listener as MomentsPlayerFragment
        try {
            val viewModel = fragment.viewModel
            try {
                viewModel.trackCtaClick()
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
            fragment.onCtaClicked(playable, BlazePlayerType.MOMENTS)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Animates the button before the view model handles sharing.
     */
    fun onShareClick(view: View) {
        view.animateAndVibrate()
        val fragment = listener as MomentsPlayerFragment
        try {
            fragment.viewModel.onShareClicked()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * True only for video items whose seek bar style is visible in at least one of the playing or
     * paused states. Example: a visible style with the playing state hidden and the paused state
     * shown gives true. A null style gives false.
     */
    fun Playable.shouldShowSeekBar(playerStyle: BlazeMomentsPlayerStyle?): Boolean {
        val isVideo = mediaType is Playable.MediaType.Video
        val isPlayableBarStyleVisible = playerStyle?.seekBar?.isVisible == true
        val isPlayingBarVisible = playerStyle?.seekBar?.playingState?.isVisible == true
        val isPausedBarVisible = playerStyle?.seekBar?.pausedState?.isVisible == true
        return isVideo && isPlayableBarStyleVisible && (isPlayingBarVisible || isPausedBarVisible)
    }

    companion object {
        /**
         * Zero margin for the connections that bottom-align the icons with the CTA.
         */
        const val DEFAULT_ZERO = 0
    }
}
