/*
 * Renders one page of a paged collection: a key-art image with an optional play icon, a scrollable
 * caption with title, timestamp and HTML description blocks, and a photo credit in portrait.
 * newInstance fills the fields, onCreateView finds the views, and onResume calls setOrientation,
 * which picks the portrait or landscape layout, loads the image and places the caption. The
 * portrait layout stores captionTop, which layoutCaption and positionVideoPlayer both read in
 * portrait, so it must run before them. For video items, startVideoPlayback stores the current
 * pager position in the top fragment's arguments and hands an options Bundle to the host
 * activity's video player, which positionVideoPlayer then places over the image.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;
import analytics.ContentNodeParser;
import analytics.ImageCaches;
import analytics.ServiceException;
import analytics.ToastHelper;
import analytics.WslSnackbar;

import app.adapters.CollectionPagerAdapter;
import app.common.UiUtils;
import app.content.Content;
import app.ui2.AdTags;
import app.ui2.PlayerSourceMapper;

import com.ixlerex.SlyProgressWheel;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import player.AdContainerHost;
import app.media.ContentItem;
import player.VideoPlayer;

import app.text.DateTextFormatter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the image view's change listener and is passed to the video player through
 * setPlaybackController.
 */
public class CollectionItemFragment extends Fragment implements SlyImageView.ImageChangedListener, AdContainerHost {

    private static final String TAG = "m";

    private int index;
    private CollectionPagerAdapter pagerAdapter;
    private boolean showTimestamp = false;
    private ContentItem contentItem;
    private LinearLayout descriptionContainer;
    /**
     * Reset in onCreateView and set once the description views are added in onResume, so each new
     * view hierarchy gets its description blocks once.
     */
    private boolean descriptionAdded = false;
    private SlyTextView titleView;
    private SlyProgressWheel progressWheel;
    private SlyImageView image;
    private int orientation;
    /**
     * While false, onImageChanged hides the progress wheel.
     */
    private boolean imageLoaded = false;
    private ScrollView captionScroll;
    private SlyTextView timestampView;
    private boolean autoPlay = false;
    /**
     * Action bar height read in onCreateView; used as the top inset for the image, the caption and
     * the player on large screens.
     */
    private int captionOffset;
    private boolean largeScreen;
    private Context context;
    /**
     * Y position where the portrait caption starts: the image's top margin plus the image height.
     * It is null until applyPortraitLayout runs.
     */
    private Integer captionTop;
    private SlyAspectRatioViewGroup imageContainer;
    private SlyTextView creditView;
    private View playbackIcon;
    /**
     * Selects which of the host activity's players to use; set in setContentItem from the item's
     * image and left unchanged when that image is null.
     */
    private VideoPlayer.PlayerType playerKey;

    private View createDescriptionView(ContentNodeParser.ContentBlock block, ViewGroup container) {

        SlyTextView textView = (SlyTextView) ((LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_collection_item_description, container, false);

        // Each block's url is parsed as HTML into a spannable, and LinkMovementMethod makes the
        // links in it tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(block.url), TextView.BufferType.SPANNABLE);

        return textView;
    }

    private void loadKeyArt() {

        String imageUrl = contentItem.getImageUrl();

        // With no URL nothing loads, so the default wave drawable is set and onImageChanged is
        // called directly to hide the wheel and show the play icon, as a finished load would.
        if (imageUrl == null) {
            image.setImageResource(R.drawable.bg_wave_default);
            onImageChanged(image);
            return;
        }

        // Changes to the image reach onImageChanged through the listener registered in
        // onCreateView.
        image.setImageUrl(imageUrl, ImageCaches.getImageLoader(getActivity()));
    }

    /**
     * Values are passed through setters, not fragment arguments, so they live only in fields; a
     * fragment built another way has a null pagerAdapter, and onResume then skips its setup.
     */
    public static final CollectionItemFragment newInstance(CollectionPagerAdapter pagerAdapter, int index, ContentItem contentItem, boolean showTimestamp, boolean autoplay) {
        CollectionItemFragment fragment = new CollectionItemFragment();
        fragment.setIndex(index);
        fragment.setShowTimestamp(showTimestamp);
        fragment.setPagerAdapter(pagerAdapter);
        fragment.setContentItem(contentItem);
        fragment.setAutoPlay(autoplay);

        return fragment;
    }

    /**
     * On large screens the image sits below the action bar at ratio 1.78 unless that height does
     * not fit below captionOffset; then the height is clamped to that space and the width follows
     * the ratio, centred. Example: screen height 1200 and captionOffset 112 give height 1088 and
     * width round(1088 × 1.78) = 1937. Small screens set ratio 0 and fill the parent height from
     * the top. The credit is hidden in landscape.
     */
    private void applyLandscapeLayout() {
        float defaultImageRatio = 1.78f;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();

        if (largeScreen) {

            int width;
            int height;

            Point screenSize = UiUtils.getScreenSize(context);

            // The value returned for the ratio is used as the image height, since it is compared
            // with vertical space.
            float videoWidth = UiUtils.getScreenWidthDp(context, defaultImageRatio);

            if (videoWidth > (screenSize.y - captionOffset)) {
                AspApplication.logInfo(TAG, "Default Image Height doesn't fit.");

                image.setAspectRatio(0.0f);
                imageContainer.setAspectRatio(0.0f);

                image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                height = (screenSize.y - captionOffset);
                width = Math.round(height * defaultImageRatio);

                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.width = width;
                params.height = height;

            }
            else {
                image.setAspectRatio(defaultImageRatio);
                imageContainer.setAspectRatio(defaultImageRatio);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                params.gravity = Gravity.NO_GRAVITY;
            }

            params.topMargin = captionOffset;

        }
        else {
            image.setAspectRatio(0.0f);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageContainer.setAspectRatio(0.0f);
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
        }

        creditView.setVisibility(View.GONE);

        loadKeyArt();

        layoutCaption();
    }

    /**
     * The image spans the full width at ratio 1.78 with centre cropping, and a quarter of the free
     * vertical space below the action bar goes above it. The photo credit, when present, is placed
     * just above the image's top edge.
     */
    private void applyPortraitLayout() {

        int credit_padding = UiUtils.dpToPx(context, 8);

        float defaultImageRatio = 1.78f;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        imageContainer.setAspectRatio(defaultImageRatio);
        image.setAspectRatio(defaultImageRatio);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        loadKeyArt();

        Point screenSize = UiUtils.getScreenSize(context);

        float videoWidth = UiUtils.getScreenWidthDp(getActivity(), defaultImageRatio);

        // Math.round gives an int, so the division by 4 is integer: screen height 1920,
        // captionOffset 168 and image height 607 give (1920 − 168 − 607) / 4 = 286.
        params.topMargin = Math.round(screenSize.y - captionOffset - videoWidth) / 4;

        // Continuing the example, captionTop = 286 + 607 = 893.
        this.captionTop = params.topMargin + Math.round(videoWidth);

        String credit = contentItem.getCredit();
        if (credit != null) {

            AspApplication.logInfo(TAG, "Show photo credit");

            FrameLayout.LayoutParams creditParams = (FrameLayout.LayoutParams) creditView.getLayoutParams();

            int yOffset = Math.round(getResources().getDimension(R.dimen.collection_item_image_credit_height));

            // The credit's bottom ends credit_padding above the image; the margin goes negative
            // when the image's top margin is smaller than yOffset plus the padding.
            creditParams.topMargin = params.topMargin - yOffset - credit_padding;
            creditView.setText(credit);
            creditView.setVisibility(View.VISIBLE);
        }

        layoutCaption();
    }

    /**
     * Hides the wheel while imageLoaded is false and shows the play icon only for items with
     * video; nothing here hides the icon again.
     */
    @Override
    public void onImageChanged(View view) {
        if (!imageLoaded) {
            progressWheel.setVisibility(View.GONE);
        }

        if (contentItem.hasVideo()) {
            playbackIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a current top fragment from the host activity; without one it shows an error toast,
     * reveals the image again and hides the player.
     */
    public void startVideoPlayback() {

        AspApplication.logInfo(TAG, "initVideoPlayback - Index: " + index);

        String videoId = contentItem.getVideoId();

        VideoPlayer player = pagerAdapter.getHostActivity().getVideoPlayer(this.playerKey);

        Fragment topFragment = pagerAdapter.getHostActivity().getCurrentFragment();

        if( topFragment == null ) {
            ToastHelper.showErrorToast(pagerAdapter.getHostActivity(),  R.string.generic_error_video);
            setContainerVisibility(View.VISIBLE);
            player.hide();
            return;
        }

        Bundle bundle = topFragment.getArguments();

        // The arguments Bundle is created when absent so the pager position can be stored;
        // positionVideoPlayer compares that stored value with the adapter's position, and the same
        // Bundle goes to the player as parentArgs.
        if( bundle == null ) {
            bundle = new Bundle();
            topFragment.setArguments(bundle);
        }

        bundle.putInt("currentItemPosition", pagerAdapter.getCurrentPosition());

        // Runs after the position is stored, so the position check inside it passes for this page.
        positionVideoPlayer();

        String description = contentItem.getDescription();

        if (description == null) {
            description = "";
        }
        else
            description = contentItem.getDescription();

        String htmlDescription = "";
        // Each block is converted from HTML and appended; adding a Spanned to a String uses its
        // toString, so the player receives plain text without markup or links.
        List<ContentNodeParser.ContentBlock> contentBlocks = pagerAdapter.parseDescription(description);
        for (ContentNodeParser.ContentBlock block : contentBlocks) {
            // Every block type is rendered the same way
            switch (block.type) {
                case PARAGRAPH:
                case LI:
                case BLOCKQUOTE:
                case H2:
                case H3:
                case H4:
                case H5:
                default:
                    htmlDescription += Html.fromHtml(block.url);
                    break;
            }
        }

        String playlistName = contentItem.getTitle();
        // Appends a counter built from the one-based index and the page count; for index 0 of 5
        // pages the format receives 1 and 5.
        playlistName += String.format(" - " + context.getResources().getString(R.string.content_collection_counter), (index + 1), pagerAdapter.getCount());

        Bundle options = new Bundle();
        options.putString("title", playlistName);
        options.putString("contentId", contentItem.getId());
        options.putString("description", htmlDescription);
        options.putString("keyart", contentItem.getHeroImageUrl());
        options.putString("videoId", videoId);
        options.putSerializable("provider", contentItem.getImage());
        options.putInt("videoType", 1);
        options.putString("parentClass", CollectionFragment.class.getCanonicalName());
        options.putBundle("parentArgs", bundle);
        options.putString("adTagUrl",
                AdTags.buildContentAdUrl("gallery", false, new Content(contentItem.getId()), null));

        // A ServiceException from the player is logged as a video_playback_error analytics event
        // with its message and shown as an error snackbar; if positionVideoPlayer already hid the
        // image, it stays hidden.
        try {
            player.setArguments(options, null);
        } catch (ServiceException serviceException) {
            Bundle param = new Bundle();
            param.putString("error", serviceException.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", param);
            WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
        }
    }

    public void layoutCaption() {

        // Returns early before onCreateView has set captionScroll.
        if (captionScroll == null)
            return;

        int captionColor;
        int top = 0;
        int height = 0;

        Point screenSize = UiUtils.getScreenSize(context);

        // Portrait: the caption runs from captionTop to the screen bottom over a transparent
        // background; captionTop must be set, since unboxing a null Integer throws. Landscape: a
        // fixed-height band pinned to the bottom over black_54. Other values leave top, height and
        // colour at 0, collapsing the caption.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                top = captionTop;
                height = screenSize.y - top;
                captionColor = getResources().getColor(android.R.color.transparent);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                height = Math.round(getResources().getDimension(R.dimen.collection_landscape_caption_height));
                // With screen height 1080 and a caption height of 300, the band starts at y 780.
                top = screenSize.y - height;
                captionColor = getResources().getColor(R.color.black_54);
                break;

            default:
                captionColor = 0;
                break;
        }

        captionScroll.setY(top);
        captionScroll.setBackgroundColor(captionColor);
        LinearLayout innerLayout = (LinearLayout)captionScroll.getChildAt(0);

        // The vertical padding from the layout is kept, and the horizontal padding is replaced by
        // the resource value.
        int py = innerLayout.getPaddingTop();
        int pb = innerLayout.getPaddingBottom();
        int padding = Math.round(getResources().getDimension(R.dimen.collection_item_caption_padding));

        innerLayout.setPadding(padding, py, padding, pb);

        // Text sizes are read from resources on each call, so dimensions that differ by
        // configuration apply after rotation; the title and timestamp views stay null until
        // onResume finds them with showTimestamp set.
        if (this.titleView != null)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.collection_item_title_text_size));

        if (this.timestampView != null)
            timestampView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.collection_item_timestamp_text_size));

        if (descriptionContainer != null) {

            // Description blocks use the timestamp text size, not one of their own.
            float textSize = getResources().getDimension(
                    R.dimen.collection_item_timestamp_text_size);

            for (int i = 0; i < descriptionContainer.getChildCount(); i++) {
                View view = descriptionContainer.getChildAt(i);

                if (view instanceof SlyTextView) {
                    ((SlyTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        // Writes the height into the existing layout params, and requestLayout applies it.
        captionScroll.getLayoutParams().height = height;
        captionScroll.requestLayout();
    }

    /**
     * Acts only when the position stored in the top fragment's arguments matches the adapter's
     * current position, so a page that is not the one that started playback cannot move the
     * player; a missing key reads as -1. The top fragment and its arguments must be non-null.
     */
    public void positionVideoPlayer() {

        int currentPosition = pagerAdapter.getHostActivity().getCurrentFragment().getArguments().getInt("currentItemPosition", -1);

        if (currentPosition != pagerAdapter.getCurrentPosition()) {

            AspApplication.logInfo(TAG, "Can't position player. Video Index: " + currentPosition +
                    ", Current Index: " + pagerAdapter.getCurrentPosition());

            return;
        }

        AspApplication.logInfo(TAG, "positionVideoPlayer - Index: " + index);

        VideoPlayer player = pagerAdapter.getHostActivity().getVideoPlayer(this.playerKey);
        player.setFullscreen(false);
        // Registers this fragment with the player, then hides the image container, which the
        // player now covers.
        player.setPlaybackController(this);

        setContainerVisibility(View.INVISIBLE);

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {

            int[] offsets = new int[2];
            offsets[0] = 0;

            int videoHeight = UiUtils.getScreenWidthDp(pagerAdapter.getHostActivity(), 1.78f);

            player.restoreContainer();

            // Places the player's top at captionTop minus the video height. When both use the same
            // screen values, this equals the image's top margin from applyPortraitLayout, so the
            // player covers the image.
            offsets[1] = captionTop - videoHeight;
            player.setContainerPosition(offsets);

        } else {
            Point screenSize = UiUtils.getScreenSize(pagerAdapter.getHostActivity());

            AspVideoPlayerFrameLayout container = player.getContainer();

            container.setX(0.0f);
            container.setY(0.0f);

            if (largeScreen) {

                // Tablets centre a band two thirds of the screen wide: for width 1920, padding =
                // 960 − 1280 / 2 = 320 on each side.
                int padding = Math.round(screenSize.x / 2) - Math.round((screenSize.x * 2/3) / 2);
                container.setPadding(padding, 0, padding, 0);
                container.setY(captionOffset);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();

            int height = 0;

            params.width = screenSize.x;

            // The height leaves 25 dp at the bottom, and on tablets the action bar offset as well;
            // screen height 1200, captionOffset 112 and 25 dp at 50 px give 1038.
            if (largeScreen)
                height = (screenSize.y - captionOffset - UiUtils.dpToPx(pagerAdapter.getHostActivity(), 25));
            else
                height = (screenSize.y - UiUtils.dpToPx(pagerAdapter.getHostActivity(), 25));

            params.height = height;

            container.requestLayout();
            container.setMinimized(false);
        }

        player.show();
    }

    /**
     * Returns null while no item is set.
     */
    public String getVideoId() {
        if (contentItem != null)
            return contentItem.getVideoId();
        else
            return null;
    }

    public void onImageChanged() {
    }

    public void setPagerAdapter(CollectionPagerAdapter adapter) {
        pagerAdapter = adapter;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * item must be non-null; playerKey keeps its previous value when the item has no image.
     */
    public void setContentItem(ContentItem item) {
        this.contentItem = item;

        if (item.getImage() != null)
            this.playerKey = PlayerSourceMapper.toPlayerKind(item.getImage());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Must run after onCreateView, since it uses progressWheel. The wheel is shown first and
     * hidden again by onImageChanged or by the layout listener once a drawable is present.
     * Orientations other than portrait and landscape skip the layout but can still reposition the
     * player.
     */
    public void setOrientation(int orientation) {

        AspApplication.logInfo(TAG, "setOrientation");

        this.orientation = orientation;

        progressWheel.setVisibility(View.VISIBLE);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;
        }

        VideoPlayer player = pagerAdapter.getHostActivity().getVideoPlayer(this.playerKey);
        String videoId = contentItem.getVideoId();

        // Moves the player only when it already holds this item's video, so rotating a different
        // page leaves it alone.
        if (player != null && player.isCurrentVideo(videoId)) {
            positionVideoPlayer();
        }
    }

    @Override
    public void onPlayerStateChanged(VideoPlayer.PlayerState state) {

        AspApplication.logInfo(TAG, "onPlayerStateChange");

        // Leaving fullscreen puts the player back in its inline place over this page.
        if (VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN.equals(state)) {
            AspApplication.logInfo(TAG, "Player Not Full Screen. Will Reposition.");
            positionVideoPlayer();
        }
    }

    public void setShowTimestamp(boolean show) {
        this.showTimestamp = show;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the caption's layout space.
     */
    public void updateCaptionVisibility() {
        if (this.pagerAdapter.isCaptionVisible())
            captionScroll.setVisibility(View.VISIBLE);
        else
            captionScroll.setVisibility(View.INVISIBLE);
    }

    public void setContainerVisibility(int visibility) {
        imageContainer.setVisibility(visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_item_collection_item, container, false);

        this.captionScroll = (ScrollView) view.findViewById(R.id.collection_item_caption_scrollview);
        this.imageContainer = (SlyAspectRatioViewGroup) view.findViewById(R.id.collection_item_image_container);
        this.creditView = (SlyTextView) view.findViewById(R.id.collection_item_image_credit);

        // context is assigned only here, so the layout methods that use it need the view to have
        // been created.
        context = getActivity();
        this.captionOffset = UiUtils.getActionBarSize(context);
        largeScreen = UiUtils.isTablet(context);

        descriptionContainer = (LinearLayout) view.findViewById(R.id.collection_item_description_container);
        descriptionAdded = false;

        progressWheel = (SlyProgressWheel) view.findViewById(R.id.collection_item_progress_bar);

        image = (SlyImageView) view.findViewById(R.id.collection_item_image);
        image.setErrorImageResId(R.drawable.bg_wave_default);

        image.setImageChangedListener(this);

        playbackIcon = view.findViewById(R.id.collection_item_playback_icon);

        // This hides the wheel once a drawable is present, even on paths that never call
        // onImageChanged.
        image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (image.getDrawable() != null && progressWheel.getVisibility() != View.GONE) {
                    progressWheel.setVisibility(View.GONE);
                }
            }
        });

        ViewGroup logoContainer = view.findViewById(R.id.collection_item_caption_scrollview_inner);
        // Inflated without a parent, then added to the caption's inner layout with that
        // container's default layout params.
        View logoView = inflater.inflate(R.layout.include_asp_logo, null);
        logoView.setBackgroundColor(getResources().getColor(R.color.asp_black_background));
        logoContainer.addView(logoView);

        // Taps on the page or the caption go to the adapter; the image's own click handler is set
        // in onResume.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.onItemClicked();
            }
        });

        captionScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.onItemClicked();
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        AspApplication.logInfo(TAG, "onResume " + this + ", Adapter " + pagerAdapter);

        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView(TAG, AnalyticsTracker.PageName.COLLECTION_ITEM);
        
        // Without an adapter all later setup is skipped; only the screen view above is logged.
        if (pagerAdapter == null)
            return;

        // layoutCaption runs inside setOrientation before the blocks below are added, so on the
        // first resume it does not resize those blocks.
        setOrientation(UiUtils.getOrientation(getActivity()));

        String description = contentItem.getDescription();

        if (description == null)
            description = "";
        else
            description = contentItem.getDescription();

        // The descriptionAdded guard stops repeated resumes of the same view from appending
        // duplicate blocks.
        if (!descriptionAdded) {
            List<ContentNodeParser.ContentBlock> contentBlocks = pagerAdapter.parseDescription(description);
            for (ContentNodeParser.ContentBlock block : contentBlocks) {
                // Every block type is rendered the same way
                switch (block.type) {
                    case PARAGRAPH:
                    case LI:
                    case BLOCKQUOTE:
                    case H2:
                    case H3:
                    case H4:
                    case H5:
                    default:
                        descriptionContainer.addView(createDescriptionView(block, descriptionContainer));
                        break;
                }
            }
            descriptionAdded = true;
        }

        if (showTimestamp) {

            View container = getView();

            titleView = (SlyTextView) container.findViewById(R.id.collection_item_title);
            titleView.setText(contentItem.getTitle());
            titleView.setVisibility(View.VISIBLE);

            timestampView = (SlyTextView) container.findViewById(R.id.collection_item_published_timestamp);
            // Formats the date with full weekday and month names in the default locale, then
            // DateTextFormatter processes that text.
            String timestampString = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).format(contentItem.getDate());
            timestampView.setText(DateTextFormatter.format(timestampString));
            timestampView.setLines(1);
            timestampView.setVisibility(View.VISIBLE);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (contentItem.hasVideo()) {
                    startVideoPlayback();
                }
                else {
                    pagerAdapter.onItemClicked();
                }
            }
        });

        // Autoplay runs once: the flag is cleared before scheduling, so later resumes do not start
        // playback again. After 500 ms on a Handler tied to the calling thread, playback starts
        // only if there is no player or it is not playing.
        if (contentItem.hasVideo() && this.autoPlay) {

            this.autoPlay = false;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    VideoPlayer player = pagerAdapter.getHostActivity().getVideoPlayer(playerKey);

                    if (player == null || !player.isPlaying()) {
                        startVideoPlayback();
                    }

                }
            }, 500);
        }

        // Caption visibility follows the adapter's shared flag, so every page shows or hides its
        // caption together.
        updateCaptionVisibility();
    }
}
