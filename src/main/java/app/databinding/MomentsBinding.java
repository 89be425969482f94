/*
 * A view binding: bind casts a page's root view to ConstraintLayout, and the private constructor
 * looks up every child once and stores it in a final field for direct access. getRoot returns that
 * same root. The binding holds nothing but these references, so it stays valid as long as the
 * inflated view it was built from.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.custom_views.BlazeCtaButton;
import com.ixsafen.blazesdk.custom_views.BlazeDefaultTimeBar;
import com.ixsafen.blazesdk.custom_views.BlazeExpandableAndScrollableTextView;
import com.ixsafen.blazesdk.custom_views.BlazeFollowEntityView;
import com.ixsafen.blazesdk.features.shared.ui.BlazeLikesContainerView;

/**
 * View binding of layout/blaze_item_moment (one moment of the moments player,
 * app.moments2.MomentsPlayerViewHolder). The captions' web view container is also the one the
 * adapter empties when it releases a page's web view ({@link #blazeWebViewContainer}).
 */
public final class MomentsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Guideline is a ConstraintLayout helper that is never drawn; views constrained to it move
     * when its position changes, so the guideline fields can be used to shift the views tied to
     * them.
     */
    @NonNull
    public final Guideline topGuideline;
    @NonNull
    public final Guideline bottomGuideline;
    @NonNull
    public final FrameLayout blazePlayerContainer;
    @NonNull
    public final ImageView blazePreviewImage;
    @NonNull
    public final FrameLayout blazeMomentsCaptionsContainer;
    @NonNull
    public final ConstraintLayout blazeInteractionContainer;
    @NonNull
    public final Guideline interactionStartOffsetGuideline;
    @NonNull
    public final Guideline interactionTopOffsetGuideline;
    @NonNull
    public final Guideline interactionStartGuideline;
    @NonNull
    public final Guideline interactionEndGuideline;
    @NonNull
    public final Guideline interactionTopGuideline;
    @NonNull
    public final Guideline interactionBottomGuideline;
    @NonNull
    public final View blazeMomentHeaderGradient;
    @NonNull
    public final View blazeMomentFooterGradient;
    /**
     * Gradient and anchor fields are plain View, so only View methods apply to them without a
     * cast.
     */
    @NonNull
    public final View footerGradientEndAnchor;
    @NonNull
    public final View blazeMomentsSeekBarAnchor;
    @NonNull
    public final LinearLayout blazeMomentsTextContainer;
    @NonNull
    public final TextView blazeMomentsChip;
    @NonNull
    public final TextView blazeMomentsHeadingTextView;
    @NonNull
    public final BlazeExpandableAndScrollableTextView blazeMomentsBodyTextView;
    @NonNull
    public final LinearLayout blazeMomentsIconsContainer;
    @NonNull
    public final BlazeFollowEntityView blazeMomentsFollowEntityView;
    @NonNull
    public final BlazeLikesContainerView blazeMomentsLikeButton;
    @NonNull
    public final ImageView blazeMomentsShareButton;
    @NonNull
    public final ImageView blazeMomentsCaptionsButton;
    @NonNull
    public final BlazeCtaButton blazeMomentsCtaButton;
    @NonNull
    public final BlazeDefaultTimeBar blazeMomentsSeekBar;
    @NonNull
    public final ImageView blazeMomentsPlayPause;
    @NonNull
    public final ProgressBar blazeMomentsProgressbar;
    @NonNull
    public final FrameLayout blazeWebViewContainer;

    /**
     * Each lookup runs findViewById on the root, which searches the root and its descendants. R
     * here is com.ixsafen.blazesdk.R, so the ids are those of the library's resources, not the
     * app's, and an id renamed in the layout must be renamed here too.
     */
    private MomentsBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.topGuideline = rootView.findViewById(R.id.top_guideline);
        this.bottomGuideline = rootView.findViewById(R.id.bottom_guideline);
        this.blazePlayerContainer = rootView.findViewById(R.id.blaze_player_container);
        this.blazePreviewImage = rootView.findViewById(R.id.blaze_preview_image);
        this.blazeMomentsCaptionsContainer = rootView.findViewById(R.id.blaze_moments_captions_container);
        this.blazeInteractionContainer = rootView.findViewById(R.id.blaze_interaction_container);
        this.interactionStartOffsetGuideline = rootView.findViewById(R.id.interaction_start_offset_guideline);
        this.interactionTopOffsetGuideline = rootView.findViewById(R.id.interaction_top_offset_guideline);
        this.interactionStartGuideline = rootView.findViewById(R.id.interaction_start_guideline);
        this.interactionEndGuideline = rootView.findViewById(R.id.interaction_end_guideline);
        this.interactionTopGuideline = rootView.findViewById(R.id.interaction_top_guideline);
        this.interactionBottomGuideline = rootView.findViewById(R.id.interaction_bottom_guideline);
        this.blazeMomentHeaderGradient = rootView.findViewById(R.id.blaze_moment_header_gradient);
        this.blazeMomentFooterGradient = rootView.findViewById(R.id.blaze_moment_footer_gradient);
        this.footerGradientEndAnchor = rootView.findViewById(R.id.footer_gradient_end_anchor);
        this.blazeMomentsSeekBarAnchor = rootView.findViewById(R.id.blaze_moments_seek_bar_anchor);
        this.blazeMomentsTextContainer = rootView.findViewById(R.id.blaze_moments_text_container);
        this.blazeMomentsChip = rootView.findViewById(R.id.blaze_moments_chip);
        this.blazeMomentsHeadingTextView = rootView.findViewById(R.id.blaze_moments_heading_text_view);
        this.blazeMomentsBodyTextView = rootView.findViewById(R.id.blaze_moments_body_text_view);
        this.blazeMomentsIconsContainer = rootView.findViewById(R.id.blaze_moments_icons_container);
        this.blazeMomentsFollowEntityView = rootView.findViewById(R.id.blaze_moments_follow_entity_view);
        this.blazeMomentsLikeButton = rootView.findViewById(R.id.blaze_moments_like_button);
        this.blazeMomentsShareButton = rootView.findViewById(R.id.blaze_moments_share_button);
        this.blazeMomentsCaptionsButton = rootView.findViewById(R.id.blaze_moments_captions_button);
        this.blazeMomentsCtaButton = rootView.findViewById(R.id.blaze_moments_cta_button);
        this.blazeMomentsSeekBar = rootView.findViewById(R.id.blaze_moments_seek_bar);
        this.blazeMomentsPlayPause = rootView.findViewById(R.id.blaze_moments_play_pause);
        this.blazeMomentsProgressbar = rootView.findViewById(R.id.blaze_moments_progressbar);
        // Not looked up: it takes the captions container's reference, so both fields name the same
        // FrameLayout, and a child added to or removed from one is added to or removed from the
        // other.
        this.blazeWebViewContainer = blazeMomentsCaptionsContainer;
    }

    /** The binding of a page's root view. */
    @NonNull
    public static MomentsBinding bind(@NonNull View rootView) {
        // The cast requires the root to be a ConstraintLayout; any other view type throws
        // ClassCastException before any lookup runs.
        return new MomentsBinding((ConstraintLayout) rootView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The same object bind received, typed as ConstraintLayout.
        return rootView;
    }
}
