/*
 * Holds typed references to the views of one videos-player page: bind() wraps a root that is
 * already inflated, and the constructor looks each view up by id once. VideosPlayerViewHolder and
 * StateCollector reach the page through these fields, so each field's type must match its view in
 * the layout, or the assignment throws a ClassCastException at run time.
 */
package app.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;

import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.features.shared.ui.BlazeLikesContainerView;

/**
 * View binding of layout/blaze_item_videos_player: one page of the videos player.
 */
public final class ItemPlayerBinding implements ViewBinding {
    /**
     * The root passed to bind, and what getRoot returns to RecyclerView.ViewHolder.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * attachPlayerRenderer moves the one shared player view in here.
     */
    @NonNull
    public final FrameLayout blazePlayerContainer;
    @NonNull
    public final ImageView blazePreviewImage;
    /**
     * reloadCaptionsView replaces whatever this holds with a new caption web view.
     */
    @NonNull
    public final FrameLayout webViewContainer;
    @NonNull
    public final ProgressBar blazeVideosLoading;
    @NonNull
    public final ImageButton blazeVideosPlayPauseButton;
    @NonNull
    public final LinearLayout blazeVideosOverlay;
    @NonNull
    public final TextView blazeVideosTitle;
    @NonNull
    public final TextView blazeVideosLiveBadge;
    @NonNull
    public final Button blazeVideosCtaButton;
    /**
     * A media3 time bar: updateProgress sets its duration and position, and the holder's
     * ScrubListener listens to it.
     */
    @NonNull
    public final DefaultTimeBar blazeVideosSeekBar;
    @NonNull
    public final ImageButton blazeVideosPreviousButton;
    @NonNull
    public final ImageButton blazeVideosNextButton;
    @NonNull
    public final ImageButton blazeVideosReplayButton;
    @NonNull
    public final Button blazeVideosMuteButton;
    /**
     * bindPlayable binds it to each playable, together with a tap handler.
     */
    @NonNull
    public final BlazeLikesContainerView blazeVideosLikeButton;
    @NonNull
    public final ImageButton blazeVideosForceRotationButton;

    /**
     * Private, so bind is the only way to make one; the views are found under this root, not
     * inflated.
     */
    private ItemPlayerBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        blazePlayerContainer = rootView.findViewById(R.id.blaze_player_container);
        blazePreviewImage = rootView.findViewById(R.id.blaze_preview_image);
        webViewContainer = rootView.findViewById(R.id.web_view_container);
        blazeVideosLoading = rootView.findViewById(R.id.blaze_videos_loading);
        blazeVideosPlayPauseButton = rootView.findViewById(R.id.blaze_videos_play_pause_button);
        blazeVideosOverlay = rootView.findViewById(R.id.blaze_videos_overlay);
        blazeVideosTitle = rootView.findViewById(R.id.blaze_videos_title);
        blazeVideosLiveBadge = rootView.findViewById(R.id.blaze_videos_live_badge);
        blazeVideosCtaButton = rootView.findViewById(R.id.blaze_videos_cta_button);
        blazeVideosSeekBar = rootView.findViewById(R.id.blaze_videos_seek_bar);
        blazeVideosPreviousButton = rootView.findViewById(R.id.blaze_videos_previous_button);
        blazeVideosNextButton = rootView.findViewById(R.id.blaze_videos_next_button);
        blazeVideosReplayButton = rootView.findViewById(R.id.blaze_videos_replay_button);
        blazeVideosMuteButton = rootView.findViewById(R.id.blaze_videos_mute_button);
        blazeVideosLikeButton = rootView.findViewById(R.id.blaze_videos_like_button);
        blazeVideosForceRotationButton = rootView.findViewById(R.id.blaze_videos_force_rotation_button);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must already hold the page layout and be a FrameLayout, or the cast throws a
     * ClassCastException.
     */
    @NonNull
    public static ItemPlayerBinding bind(@NonNull View rootView) {
        return new ItemPlayerBinding((FrameLayout) rootView);
    }
}
