/*
 * Holds typed references to the views of one story page layout, found once by bind so callers
 * never look views up by id again. bind searches below a given root for each required id in a
 * fixed order, stops with an exception at the first one it cannot find, and otherwise passes all
 * nineteen views to the private constructor. Every field is final and set only there, so a binding
 * that exists always has all of its views. getRoot hands back the same ConstraintLayout that bind
 * received.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.features.stories.players.ui.progressbar.StoriesPlayerProgressBar;

/**
 * View binding of layout/story_player_item (one story of the stories player, app.blaze.stories.StoryPageViewHolder).
 */
public final class StoryPlayerItemBinding implements ViewBinding {
    /**
     * The root passed to bind, already cast to ConstraintLayout; getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by R.id.blaze_player_container; like every view field, it is non-null because bind
     * throws rather than build a binding without it.
     */
    @NonNull
    public final FrameLayout blazePlayerContainer;

    @NonNull
    public final ImageView blazePreviewImage;

    @NonNull
    public final LinearLayout blazeStoryPrevNextArea;

    /**
     * Typed as plain View, so any view class with the id R.id.blaze_story_prev is accepted;
     * blazeStoryNext works the same way.
     */
    @NonNull
    public final View blazeStoryPrev;

    @NonNull
    public final View blazeStoryNext;

    @NonNull
    public final FrameLayout blazeStoryInteraction;

    @NonNull
    public final View blazeStoryHeaderGradient;

    @NonNull
    public final LinearLayout blazeStoryHeader;

    /**
     * A custom view class; the view found under R.id.blaze_story_progress must be a
     * StoriesPlayerProgressBar, or the assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final StoriesPlayerProgressBar blazeStoryProgress;

    @NonNull
    public final TextView blazeStoryTitle;

    @NonNull
    public final ImageButton blazeStoryMute;

    @NonNull
    public final ImageButton blazeStoryShare;

    @NonNull
    public final ImageButton blazeStoryClose;

    /**
     * A separate view from blazeStoryProgress, found under its own id
     * R.id.blaze_stories_progressbar and typed as a platform ProgressBar.
     */
    @NonNull
    public final ProgressBar blazeStoriesProgressbar;

    @NonNull
    public final FrameLayout blazeCaptionContainer;

    @NonNull
    public final ImageView blazeStoryCtaUpIcon;

    @NonNull
    public final TextView blazeStoryCta;

    /**
     * Looked up last, so it is named in the exception only when every other view was found.
     */
    @NonNull
    public final FrameLayout adBannerViewContainer;

    /**
     * Private, so bind is the only way to get an instance and all fields come from a single root.
     */
    private StoryPlayerItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout blazePlayerContainer, @NonNull ImageView blazePreviewImage, @NonNull LinearLayout blazeStoryPrevNextArea, @NonNull View blazeStoryPrev, @NonNull View blazeStoryNext, @NonNull FrameLayout blazeStoryInteraction, @NonNull View blazeStoryHeaderGradient, @NonNull LinearLayout blazeStoryHeader, @NonNull StoriesPlayerProgressBar blazeStoryProgress, @NonNull TextView blazeStoryTitle, @NonNull ImageButton blazeStoryMute, @NonNull ImageButton blazeStoryShare, @NonNull ImageButton blazeStoryClose, @NonNull ProgressBar blazeStoriesProgressbar, @NonNull FrameLayout blazeCaptionContainer, @NonNull ImageView blazeStoryCtaUpIcon, @NonNull TextView blazeStoryCta, @NonNull FrameLayout adBannerViewContainer) {
        this.rootView = rootView;
        this.blazePlayerContainer = blazePlayerContainer;
        this.blazePreviewImage = blazePreviewImage;
        this.blazeStoryPrevNextArea = blazeStoryPrevNextArea;
        this.blazeStoryPrev = blazeStoryPrev;
        this.blazeStoryNext = blazeStoryNext;
        this.blazeStoryInteraction = blazeStoryInteraction;
        this.blazeStoryHeaderGradient = blazeStoryHeaderGradient;
        this.blazeStoryHeader = blazeStoryHeader;
        this.blazeStoryProgress = blazeStoryProgress;
        this.blazeStoryTitle = blazeStoryTitle;
        this.blazeStoryMute = blazeStoryMute;
        this.blazeStoryShare = blazeStoryShare;
        this.blazeStoryClose = blazeStoryClose;
        this.blazeStoriesProgressbar = blazeStoriesProgressbar;
        this.blazeCaptionContainer = blazeCaptionContainer;
        this.blazeStoryCtaUpIcon = blazeStoryCtaUpIcon;
        this.blazeStoryCta = blazeStoryCta;
        this.adBannerViewContainer = adBannerViewContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static StoryPlayerItemBinding bind(@NonNull View rootView) {
        // findChildViewById searches the views below rootView; the generic result is cast to the
        // variable's type when assigned, so a view with the right id but the wrong class throws
        // ClassCastException instead of the missing-view exception.
        FrameLayout blazePlayerContainer = ViewBindings.findChildViewById(rootView, R.id.blaze_player_container);
        if (blazePlayerContainer == null) {
            // Checks run in field order and the first absent id ends bind, so a layout missing
            // several views reports only the earliest one.
            throw missing(rootView, R.id.blaze_player_container);
        }
        ImageView blazePreviewImage = ViewBindings.findChildViewById(rootView, R.id.blaze_preview_image);
        if (blazePreviewImage == null) {
            throw missing(rootView, R.id.blaze_preview_image);
        }
        LinearLayout blazeStoryPrevNextArea = ViewBindings.findChildViewById(rootView, R.id.blaze_story_prev_next_area);
        if (blazeStoryPrevNextArea == null) {
            throw missing(rootView, R.id.blaze_story_prev_next_area);
        }
        // Being typed View, this lookup can fail only when the id is absent, never on the view's
        // class.
        View blazeStoryPrev = ViewBindings.findChildViewById(rootView, R.id.blaze_story_prev);
        if (blazeStoryPrev == null) {
            throw missing(rootView, R.id.blaze_story_prev);
        }
        View blazeStoryNext = ViewBindings.findChildViewById(rootView, R.id.blaze_story_next);
        if (blazeStoryNext == null) {
            throw missing(rootView, R.id.blaze_story_next);
        }
        FrameLayout blazeStoryInteraction = ViewBindings.findChildViewById(rootView, R.id.blaze_story_interaction);
        if (blazeStoryInteraction == null) {
            throw missing(rootView, R.id.blaze_story_interaction);
        }
        View blazeStoryHeaderGradient = ViewBindings.findChildViewById(rootView, R.id.blaze_story_header_gradient);
        if (blazeStoryHeaderGradient == null) {
            throw missing(rootView, R.id.blaze_story_header_gradient);
        }
        LinearLayout blazeStoryHeader = ViewBindings.findChildViewById(rootView, R.id.blaze_story_header);
        if (blazeStoryHeader == null) {
            throw missing(rootView, R.id.blaze_story_header);
        }
        // One of the lookups that can fail on class: the view under this id must be a
        // StoriesPlayerProgressBar.
        StoriesPlayerProgressBar blazeStoryProgress = ViewBindings.findChildViewById(rootView, R.id.blaze_story_progress);
        if (blazeStoryProgress == null) {
            throw missing(rootView, R.id.blaze_story_progress);
        }
        TextView blazeStoryTitle = ViewBindings.findChildViewById(rootView, R.id.blaze_story_title);
        if (blazeStoryTitle == null) {
            throw missing(rootView, R.id.blaze_story_title);
        }
        ImageButton blazeStoryMute = ViewBindings.findChildViewById(rootView, R.id.blaze_story_mute);
        if (blazeStoryMute == null) {
            throw missing(rootView, R.id.blaze_story_mute);
        }
        ImageButton blazeStoryShare = ViewBindings.findChildViewById(rootView, R.id.blaze_story_share);
        if (blazeStoryShare == null) {
            throw missing(rootView, R.id.blaze_story_share);
        }
        ImageButton blazeStoryClose = ViewBindings.findChildViewById(rootView, R.id.blaze_story_close);
        if (blazeStoryClose == null) {
            throw missing(rootView, R.id.blaze_story_close);
        }
        ProgressBar blazeStoriesProgressbar = ViewBindings.findChildViewById(rootView, R.id.blaze_stories_progressbar);
        if (blazeStoriesProgressbar == null) {
            throw missing(rootView, R.id.blaze_stories_progressbar);
        }
        FrameLayout blazeCaptionContainer = ViewBindings.findChildViewById(rootView, R.id.blaze_caption_container);
        if (blazeCaptionContainer == null) {
            throw missing(rootView, R.id.blaze_caption_container);
        }
        ImageView blazeStoryCtaUpIcon = ViewBindings.findChildViewById(rootView, R.id.blaze_story_cta_up_icon);
        if (blazeStoryCtaUpIcon == null) {
            throw missing(rootView, R.id.blaze_story_cta_up_icon);
        }
        TextView blazeStoryCta = ViewBindings.findChildViewById(rootView, R.id.blaze_story_cta);
        if (blazeStoryCta == null) {
            throw missing(rootView, R.id.blaze_story_cta);
        }
        FrameLayout adBannerViewContainer = ViewBindings.findChildViewById(rootView, R.id.ad_banner_view_container);
        if (adBannerViewContainer == null) {
            throw missing(rootView, R.id.ad_banner_view_container);
        }
        // rootView is cast to ConstraintLayout only after all lookups succeed, so a root of
        // another class throws ClassCastException after a full search.
        return new StoryPlayerItemBinding((ConstraintLayout) rootView, blazePlayerContainer, blazePreviewImage, blazeStoryPrevNextArea, blazeStoryPrev, blazeStoryNext, blazeStoryInteraction, blazeStoryHeaderGradient, blazeStoryHeader, blazeStoryProgress, blazeStoryTitle, blazeStoryMute, blazeStoryShare, blazeStoryClose, blazeStoriesProgressbar, blazeCaptionContainer, blazeStoryCtaUpIcon, blazeStoryCta, adBannerViewContainer);
    }

    /**
     * Resolves the id to its full resource name in package:type/entry form, so the message ends
     * in, for example, id/blaze_story_mute; getResourceName itself throws
     * Resources.NotFoundException for an id the resources do not know.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
