/*
 * Shows one content item's video playlist with a player, a header, a sponsor and a banner ad.
 * onCreate checks the arguments and builds the ad URL. Each onResume reloads the series and the
 * content asynchronously. When the content load completes, it fills the header views, rebuilds the
 * list adapter and starts or re-lays out the player. The fields videos, currentIndex and
 * currentVideo hold the shared playlist state; user picks and ended videos change them through
 * selectVideo, then loadContent and playVideo. The views must exist before a load completes,
 * because the load callback writes into them.
 */
package app.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.ServiceException;
import analytics.WslSnackbar;

import app.adapters.VideoPlaylistAdapter;
import app.auth.ContentLoader;
import app.common.UiUtils;
import app.content.Content;
import app.content.HubContent;
import app.ui2.AdTags;
import app.ui2.CastHelper;
import app.ui2.ContentCardBinder;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.PlayerOrientationHelper;
import app.ui2.PlayerSourceMapper;
import app.ui2.ShareHelper;
import app.ui2.WatchEventHelper;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.ixlerex.SlyPortraitWidthViewGroup;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.ExpandableTextView;

import player.AdContainerHost;
import player.AdContentController;
import player.AdHost;
import app.feed.ContentItem2;
import player.PlayerListener;
import player.ScreenCallbacks;
import player.VideoPlayer;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * The player fragment for the Watch section
 */
public class WatchVideoFragment extends BaseFragment implements AdHost, AdContainerHost, PlayerListener, ScreenCallbacks, AdContentController
{
    /**
     * Used as the log tag in this class and as the screen name passed to logScreenView in
     * onResume.
     */
    public static final String TAG = "c4";
    /**
     * Argument keys: onCreate, findStartIndex and loadSeries read them, and selectVideo writes
     * ARG_INDEX back so the arguments bundle tracks the playing position.
     */
    public static String ARG_PARENT_ID = "parentId";
    public static String ARG_CONTENT_TYPE = "contentType";
    public static String ARG_INDEX = "idx";
    public static String ARG_SERIES_ID = "seriesId";
    public static String ARG_VIDEO_ID = "videoId";
    /**
     * Number of description lines shown while the description is collapsed.
     */
    private static int descriptionMaxLines = 2;
    /**
     * Set by markAdsPending from onCreate; onResume refreshes the ad only while this is true.
     */
    private boolean adsPending;
    private FrameLayout contentContainer;
    private SlyAspectRatioViewGroup keyArtContainer;
    private SlyImageView keyArtView;
    private SlyTextView subtitleView;
    private SlyTextView titleView;
    private SlyTextView publishedDateView;
    private ExpandableTextView descriptionView;
    private WslAdView adView;
    private RecyclerView contentList;
    /**
     * The parent content whose items form the playlist; it is replaced by nextContent when a
     * series playlist runs out.
     */
    private Content content;
    /**
     * Optional type taken from the arguments; when present, loadContent prefers it over the
     * content's own type.
     */
    private Content.ContentType2 contentType;
    private LinearLayoutManager layoutManager;
    private VideoPlaylistAdapter adapter;
    /**
     * Rebuilt from content on every completed load, so any index into it is only meaningful for
     * the latest load.
     */
    private List<ContentItem2> videos;
    private ContentItem2 currentVideo;
    /**
     * Position derived by findStartIndex; used only when currentIndex is still -1.
     */
    private int startIndex = 0;
    /**
     * -1 means no position chosen yet; onCreate may set it from ARG_INDEX, and later selections
     * keep it set across reloads.
     */
    private int currentIndex = -1;
    private VideoPlayer player;
    /**
     * Hub for the series id; onCreate creates it, and loadSeries replaces it with a new instance.
     */
    private HubContent series;
    private NetworkImageView sponsorLogoView;
    private SlyTextView sponsorView;
    /**
     * Content after the current one in the series playlist, found by loadSeries; the ended-video
     * handler consumes it and clears it.
     */
    private Content nextContent;

    /**
     * Without a video id the start is ARG_INDEX (default 0); with an id it is the first matching
     * position. If no item matches, startIndex keeps its earlier value. Example: ids [a, b, c] and
     * video id "b" give 1.
     */
    private void findStartIndex()
    {
        Bundle args = getArguments();
        String initialId = args.getString(ARG_VIDEO_ID, null);
        int argIndex = args.getInt(ARG_INDEX, 0);

        // if no video Id was passed, then just use index
        if (TextUtils.isEmpty(initialId)) {
            startIndex = argIndex;
            return;
        }

        // Needs videos to be set, so this runs only from loadContent after the list is rebuilt.
        for (int idx = 0; idx < videos.size(); idx++) {
            if (initialId.equals(videos.get(idx).getId())) {
                startIndex = idx;
                break;
            }
        }
    }

    /**
     * Marks the new current row in the adapter and rebuilds it. It stores the index in the
     * arguments so that onCreate can restore the position if the fragment is recreated. It does
     * not start playback; callers follow it with loadContent and playVideo.
     */
    private void selectVideo(ContentItem2 newVideo, int chosenIndex)
    {
        currentVideo = newVideo;
        currentIndex = chosenIndex;
        adapter.setCurrentVideoIndex(chosenIndex);
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        getArguments().putInt(ARG_INDEX, currentIndex);
        // ask for a layout pass, then scroll to the top of Up Next
        contentList.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs after the posted layout pass, so the Up Next position refers to the rebuilt
                // rows.
                layoutManager.scrollToPositionWithOffset(adapter.getUpNextIndex(), 0);
            }
        });
    }

    /**
     * Maps the current video to a player type, with EXOPLAYER when no video is set yet. It fetches
     * that player from the activity, registers this fragment for its callbacks, and also stores
     * the player in the field.
     */
    private VideoPlayer obtainPlayer()
    {
        VideoPlayer.PlayerType playerType = VideoPlayer.PlayerType.EXOPLAYER;
        if (currentVideo != null) {
            playerType = PlayerSourceMapper.toPlayerKind(currentVideo.getImage());
        }

        player = getSingleActivity().getVideoPlayer(playerType);
        player.setCallback(this);
        return player;
    }

    /**
     * Requests the content by id and type; bindToLifecycle ties the request to the fragment
     * lifecycle. All view work happens in onComplete and reads the content field. onNext only
     * forwards to an empty hook, so the emitted value is not used here.
     */
    private void loadContent()
    {
        Bundle args = new Bundle();
        args.putString("contentId", content.getId());
        args.putSerializable("contentType", contentType != null ? contentType : content.getContentType());
        ContentLoader.load(getContext(), args).compose(bindToLifecycle()).subscribe(new DisposableObserver<Content>()
        {
            @Override
            public void onComplete()
            {
                videos = WatchEventHelper.getContentItems(content);

                findStartIndex();

                // Keeps a position that is already set, such as a saved ARG_INDEX or a user pick.
                // Example: ARG_INDEX 3 at creation keeps index 3 even when the video id points
                // elsewhere.
                if (currentIndex == -1) {
                    currentIndex = startIndex;
                }

                // currentIndex must lie within the rebuilt list; an index past the end throws.
                currentVideo = videos.get(currentIndex);

                // set up the adapter
                adapter = new VideoPlaylistAdapter(videos, currentIndex);
                adapter.setVideoClickListener(WatchVideoFragment.this);
                adapter.setPlaybackListener(content);
                contentList.setAdapter(adapter);

                // The adapter is attached before this check, so the list still shows when no
                // current video exists.
                if (currentVideo == null) {
                    AspApplication.logError(TAG, "Cannot proceed without a current video object set.");
                    return;
                }

                keyArtView.setImageUrl(currentVideo.getImageUrl(), ImageCaches.getImageLoader(getContext()));
                titleView.setText(currentVideo.getTitle());

                String description = currentVideo.getDescription();

                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setCollapsibleText(description, descriptionMaxLines);
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }

                String subtitle = currentVideo.getSubtitle();

                if (!TextUtils.isEmpty(subtitle)) {
                    subtitleView.setText(subtitle);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

                // Without a date, the date row is hidden and an 8dp bottom padding moves onto the
                // title to keep the gap under the header. With a date, the title padding is 0 and
                // the date row supplies the spacing.
                if (currentVideo.getDate() == null) {
                    publishedDateView.setVisibility(View.GONE);
                    int bottomMargin = UiUtils.dpToPx(getContext(), 8);
                    titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), bottomMargin);
                } else {
                    titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), 0);
                    publishedDateView.setVisibility(View.VISIBLE);
                    publishedDateView.setText(WatchEventHelper.formatDate(currentVideo.getDate()));
                }

                VideoPlayer player = obtainPlayer();

                // There are three outcomes. If the player already holds this video, it is only
                // re-laid out. If it holds another video and is idle, it is sized (unless
                // fullscreen) and started. If it is busy with another video, it is left alone.
                boolean alreadyPlaying = player.getVideoId() != null && player.getVideoId().equals(currentVideo.getVideoId());
                if (alreadyPlaying) {
                    updatePlayerLayout();
                } else if (!player.isPlaying()) {
                    if (!player.isFullscreen()) {
                        updatePlayerLayout();
                    }
                    playVideo();
                }

                ContentCardBinder.bindSponsor(content.getFirstSponsor(), sponsorView, sponsorLogoView, true, getActivity());

                // finally, scroll list to "Up Next"
                layoutManager.scrollToPositionWithOffset(adapter.getUpNextIndex(), 0);
            }

            @Override
            public void onError(Throwable e)
            {
                // The failure is logged and shown to the user; the views keep whatever an earlier
                // load put in them.
                AspApplication.logError(TAG, String.format("Error getting link contents: %s", e.getMessage()));
                WslSnackbar.showError(getContext(), getString(R.string.watch_not_available_error), 0);
            }

            @Override
            public void onNext(Content t)
            {
                onContentLoaded(t);
            }

            public void onContentLoaded(Content t)
            {

            }
        });
    }

    /**
     * Runs only when a series id was passed. It attaches a new hub as the content's parent and
     * loads it. On completion it finds the current content id in the hub's playlist and picks the
     * following id, wrapping at the end. Example: ids [x, y, z] with current z gives nextIndex 3,
     * and since 3 >= 3 it wraps to 0, so the result is x. This load and loadContent complete
     * independently.
     */
    private void loadSeries()
    {
        String seriesId = getArguments().getString(ARG_SERIES_ID, null);
        if (seriesId == null) {
            return;
        }

        // make an attempt to save off the hub content item
        series = new HubContent(seriesId);
        content.setParent(series);
        Bundle args = new Bundle();
        args.putString("contentId", seriesId);
        args.putSerializable("contentType", Content.ContentType2.HUB);
        ContentLoader.load(getContext(), args).compose(bindToLifecycle()).subscribe(new DisposableObserver<Content>()
        {
            @Override
            public void onComplete()
            {
                // find the next item in the Hub content
                String currentId = content.getId();
                List<String> ids = series.getPlaylistItems();
                // If the current id is not in the playlist, nextContent keeps its earlier value.
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i).equals(currentId)) {
                        int nextIndex = i + 1;
                        // if we'd roll over the end
                        if (nextIndex >= ids.size()) {
                            nextIndex = 0;
                        }
                        nextContent = new Content(ids.get(nextIndex));
                        break;
                    }
                }
            }

            // Failures are ignored; nextContent then stays as it was, and the ended-video handler
            // falls back to wrapping the current list.
            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(Content t)
            {
            }
        });
    }

    /**
     * Bind up all the member views, attach listeners etc.
     */
    private void setupViews()
    {
        // Clearing first keeps repeated setup from stacking layouts. Inflating with a null parent
        // ignores the layout root's XML layout params, so the FrameLayout applies its defaults.
        contentContainer.removeAllViews();
        View fragmentRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_watch_video, null);
        contentContainer.addView(fragmentRoot);

        contentList = (RecyclerView) contentContainer.findViewById(com.lorbebex.android.R.id.list_content);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        contentList.setLayoutManager(llm);
        // Kept in a field for the Up Next scrolls in loadContent and selectVideo.
        layoutManager = llm;

        keyArtContainer = (SlyAspectRatioViewGroup) contentContainer.findViewById(com.lorbebex.android.R.id.content_keyart_container);
        keyArtView = (SlyImageView) contentContainer.findViewById(com.lorbebex.android.R.id.content_keyart);
        subtitleView = (SlyTextView) contentContainer.findViewById(com.lorbebex.android.R.id.video_subtitle);
        titleView = (SlyTextView) contentContainer.findViewById(com.lorbebex.android.R.id.video_title);
        publishedDateView = (SlyTextView) contentContainer.findViewById(com.lorbebex.android.R.id.content_published_date);
        descriptionView = (ExpandableTextView) contentContainer.findViewById(com.lorbebex.android.R.id.content_description);
        adView = (WslAdView) contentContainer.findViewById(R.id.ad_view);
        sponsorView = (SlyTextView) contentContainer.findViewById(R.id.content_sponsor);
        sponsorLogoView = (NetworkImageView) contentContainer.findViewById(R.id.content_sponsor_logo);

        View playIcon = contentContainer.findViewById(com.lorbebex.android.R.id.content_playback_icon);
        playIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playVideo();
            }
        });

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(contentList);

        updatePadding();
    }

    /**
     * Requires a loaded current video. It gets the matching player and sizes it, then fills a
     * bundle from the video's extras with playback keys. It passes that bundle to the player, sets
     * the orientation policy and records a page view. The controller is set before the arguments,
     * so playback events reach this fragment from the start.
     */
    private void playVideo()
    {
        if (currentVideo == null) {
            AspApplication.logError(TAG, "playVideo: Current video not loaded");
            return;
        }

        player = obtainPlayer();
        // listen for playback finish & other notifications
        player.setPlaybackController(this);
        updatePlayerLayout();

        // build bundle from the available data
        Bundle playArgs = currentVideo.getExtras();
        playArgs.putString("videoId", currentVideo.getVideoId());
        playArgs.putSerializable("provider", currentVideo.getImage());
        playArgs.putString("title", currentVideo.getTitle());
        playArgs.putString("contentId", currentVideo.getId());
        playArgs.putBoolean("autoPlay", true);
        // provide fragments video type constant
        playArgs.putInt("videoType", 1);
        playArgs.putString("parentClass", WatchVideoFragment.class.getCanonicalName());
        // Carries this fragment's arguments, including the ARG_INDEX written by selectVideo.
        playArgs.putBundle("parentArgs", getArguments());
        // The regex only swaps a vid parameter that sits between two ampersands and holds word
        // characters, e.g. "&vid=abc1&" becomes "&vid=<current id>&"; an ad URL without that
        // pattern passes through unchanged. Because replaceAll is used, a "$" or "\" in the id
        // would be read as replacement syntax.
        playArgs.putString("adTagUrl", initialScreen.replaceAll("&vid=\\w+&",
                String.format("&vid=%s&", currentVideo.getId())));
        try {
            player.setArguments(playArgs, this);
            // Embedded players are held in portrait; other players follow the sensor.
            if (VideoPlayer.PlayerType.EMBED.equals(player.getPlayerType())) {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (ServiceException e) {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("error", e.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", analyticsBundle);
            WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
        }

        // Runs after the try block, so the page view is recorded even when setArguments failed.
        saveHistory();
    }

    /**
     * Sizes the player to a 16:9 box inside the side padding and places it at the padding offset.
     * Example: a 1080px screen with 60px padding gives width 960 and height round(960 / 1.78) =
     * 539. The same padding is used by updatePadding, so the player lines up with the content
     * column.
     */
    private void updatePlayerLayout()
    {
        if (player == null) {
            return;
        }

        // shoot for 16:9
        Point screenDims = UiUtils.getScreenSize(getActivity());
        int sidePadding = SlyPortraitWidthViewGroup.computeSidePadding(getActivity());
        int pixelWidth = screenDims.x - sidePadding * 2;
        int pixelHeight = Math.round(pixelWidth / 1.78f);
        player.setContainerSize(pixelWidth, pixelHeight);
        player.refreshControls();
        player.setContainerX(sidePadding);
        player.setVisibility(View.VISIBLE);

    }

    /**
     * Keeps the content column at the same side inset that updatePlayerLayout uses for the player.
     */
    private void updatePadding()
    {
        int sidePadding = SlyPortraitWidthViewGroup.computeSidePadding(getActivity());
        contentContainer.setPadding(sidePadding, contentContainer.getPaddingTop(), sidePadding, contentContainer.getPaddingBottom());
    }

    /**
     * Needs currentVideo to be set; playVideo checks it before calling here.
     */
    private void saveHistory()
    {
        String slug = AspApplication.getInstance().getTracker().contentSlug(currentVideo.getId());
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), slug, null);
    }

    /**
     * Without an activity this reports false. On phones, landscape alone means fullscreen whatever
     * the player state is; tablets defer to the player.
     */
    @Override
    public boolean isFullscreen()
    {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // on phone, base it on orientation
        if (!UiUtils.isTablet(activity)) {
            int orientation = UiUtils.getOrientation(activity);
            // if it's landscape, then the fragment is in full screen mode
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            // base it on player state
            return player != null && player.isFullscreen();
        }

    }

    /**
     * Can the player hide, dismiss, or minimize?
     *
     * @return fragment type for action
     */
    @Override
    public VideoPlayer.PlayerState getPlayerState()
    {
        // Whenever a player exists, the key art is hidden as a side effect before the state is
        // decided. Only a player still on this fragment's video gets a minimize or hide state.
        if (player == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }

        // We're covering the player, so we need to hide the image layer underneath us
        if (keyArtContainer != null) {
            keyArtContainer.setVisibility(View.GONE);
        }

        if (currentVideo != null && player.isCurrentVideo(currentVideo.getVideoId())) {
            // If the player is still in playing state, we want to leave it playing in "pending minimize" state
            if (player.isPlaying()) {
                return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
            }
            // while casting, minimize unless an ad is playing
            else if (CastHelper.isConnected() && !player.isAdActive()) {
                return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
            }
            // if the video is not playing, get rid of it
            else {
                return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
            }
        }

        return VideoPlayer.PlayerState.STATE_DEFAULT;
    }

    @Override
    public WslAdView getAdView()
    {
        return adView;
    }

    @Override
    public void setupActionBar()
    {
        // Uses the content title, which the load may not have filled yet.
        UiUtils.setUpActionBarWithBackground(getSingleActivity(), R.drawable.ab_watch_bg);

        // hide the shadow
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());

        ActionBar bar = getSingleActivity().getSupportActionBar();
        bar.setTitle(content.getTitle());
        bar.setDisplayShowTitleEnabled(true);
    }

    public boolean showsOptionsMenu()
    {
        return true;
    }

    public boolean usesPlayerNavigation()
    {
        return false;
    }

    /**
     * On tablets this turns off the player's fullscreen directly. On phones it only requests
     * portrait when the screen is in landscape, leaving the player to the orientation handling.
     */
    @Override
    public void exitFullscreen()
    {
        Activity activity = getActivity();

        boolean isTablet = UiUtils.isTablet(activity);
        if (isTablet && player != null && player.isFullscreen()) {
            player.setFullscreen(false);
        } else if (!isTablet) {
            int orientation = UiUtils.getOrientation(activity);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Matches by id and acts on the first match; an id not in the list does nothing. playVideo
     * starts the pick at once. When the reload completes, if the player reports the same video id,
     * onComplete only re-lays it out, because currentIndex is already set.
     */
    @Override
    public void onVideoSelected(ContentItem2 item)
    {
        for (int i = 0; i < videos.size(); i++) {
            ContentItem2 itemWithIndex = videos.get(i);
            if (itemWithIndex.getId().equals(item.getId())) {
                selectVideo(itemWithIndex, i);
                player = obtainPlayer();
                updatePlayerLayout();
                loadContent();
                playVideo();
                return;
            }
        }
    }

    @Override
    public AnalyticsTracker.PageName getPageName()
    {
        return AnalyticsTracker.PageName.WATCH_VIDEO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A bare FrameLayout is returned so setupViews can replace its single child.
        contentContainer = new FrameLayout(getActivity());
        setupViews();
        return contentContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Throws when the arguments or the parent id are missing. Otherwise it seeds content, the
        // series hub and currentIndex (-1 when no index was saved). It builds the ad URL from a
        // slug that prefers the series title, such as "watch/details/videos/" followed by the slug
        // title, and then marks ads as pending.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Must have args bundle");
        }

        String contentId = args.getString(ARG_PARENT_ID, null);
        currentIndex = args.getInt(ARG_INDEX, -1);
        if (contentId == null) {
            throw new IllegalArgumentException("Must have parent content Id here");
        }

        content = new Content(contentId);
        contentType = (Content.ContentType2) args.getSerializable(ARG_CONTENT_TYPE);
        HubContent hubContent = null;
        String seriesId = getArguments().getString(ARG_SERIES_ID, null);

        if (seriesId != null) {
            // make an attempt to save off the hub content item
            series = new HubContent(seriesId);
            hubContent = series;
        }

        // series is the preferred way to attribute this content, otherwise use the content itself
        String slugTitle;
        if (hubContent != null) {
            slugTitle = AdTags.toKeywordSlug(hubContent.getTitle(), true);
        } else {
            slugTitle = AdTags.toKeywordSlug(content.getTitle(), true);
        }

        String slug = String.format("watch/details/videos/%s", slugTitle);
        initialScreen = AdTags.buildContentAdUrl(slug, false, content, null);
        markAdsPending();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        AspApplication.logInfo(TAG + "Menu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.watch_content_actions, menu);
    }

    @Override
    public void onDestroyView()
    {

        // Picture-in-picture is checked before super.onDestroyView. While the activity is in that
        // mode, the player stays visible; in every case its controller is detached from this
        // fragment.
        boolean stillBackgrounding = false;
        if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSingleActivity() != null && getSingleActivity().isInPictureInPictureMode()) {
            stillBackgrounding = true;
        }

        super.onDestroyView();

        if (player != null) {
            if (!stillBackgrounding) {
                player.hide();
            }

            player.setPlaybackController(null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        final int id = item.getItemId();
        if (id == R.id.menu_item_share) {
            String titleText = content != null ? content.getTitle() : null;
            String websiteUrl = content.getWebsiteUrl();
            // Sharing happens only when both the title and the website URL are non-empty; otherwise
            // the item is not handled.
            if (!TextUtils.isEmpty(websiteUrl) && !TextUtils.isEmpty(titleText)) {
                String shareText = String.format("%s %s", titleText, websiteUrl);
                ShareHelper.shareText(getActivity(), websiteUrl, shareText, null);
                return true;
            }
        }
        // Returning false for items this method does not handle lets normal menu processing
        // continue.
        return false;
    }

    @Override
    public void onResume()
    {
        // Each resume reloads the series and the content, so the header, list and player handling
        // all run again.
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());
        loadSeries();
        loadContent();
        if (adsPending) {
            loadAds();
        }
    }

    public void markAdsPending()
    {
        adsPending = true;
    }

    /**
     * Tablets get a leaderboard and phones a banner, both requested with the same initialScreen
     * URL that playVideo rewrites into its ad tag.
     */
    public void loadAds()
    {
        AdSize size = UiUtils.isTablet(getContext()) ? AdSize.LEADERBOARD : AdSize.BANNER;
        AdTags.refreshAdView(adView, size, "top", initialScreen);
    }

    /**
     * Hide the player when the screen stops, unless in picture-in-picture mode
     */
    @Override
    public void onStop()
    {
        // The mode is read before super.onStop. The player is hidden only when the activity is
        // outside picture-in-picture, no ad is active and the container is not ready.
        boolean isInPipMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSingleActivity() != null && getSingleActivity().isInPictureInPictureMode();
        super.onStop();

        // if not pip mode, hide the player
        if (!isInPipMode && player != null && !player.isAdActive() && !player.isContainerReady()) {
            player.hide();
        }
    }

    @Override
    public void onAdClosed()
    {

    }

    @Override
    public void onPlayerStateChanged(VideoPlayer.PlayerState event)
    {
        // Only two states are handled: not-fullscreen relocks phones to portrait unless the helper
        // suppresses it, then relayouts. Video-ended advances playback. Example with 5 videos:
        // index 2 moves to 3. Index 4 moves to the series' next content when one was found,
        // otherwise it wraps to 0.
        switch (event) {

        case STATE_NOT_FULLSCREEN:
            if (!UiUtils.isTablet(getContext()) && getSingleActivity() != null && !PlayerOrientationHelper.shouldSuppressPortraitLock(getSingleActivity(), player)) {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            updatePlayerLayout();
            break;

        case STATE_VIDEO_ENDED:
            // If there's more up next, play it.
            if (currentIndex + 1 < videos.size()) {
                int upNextIndex = currentIndex + 1;
                ContentItem2 nextVideo = videos.get(upNextIndex);
                selectVideo(nextVideo, upNextIndex);
                loadContent();
                playVideo();
            } else {
                // if we have a next content item, play from the beginning but advance on the slider
                if (nextContent != null) {
                    String msg = String.format("%s: %s %s", getString(R.string.watch_up_next), nextContent.getTitle(), nextContent.getSeasonDesignation());
                    WslSnackbar.showDefault(getContext(), msg, 0);
                    // currentVideo is cleared, so the playVideo call below returns early. The new
                    // content's first video starts when loadContent completes and finds the player
                    // idle.
                    content = nextContent;
                    nextContent = null;
                    currentIndex = 0;
                    currentVideo = null;
                    loadContent();
                    playVideo();
                } else {
                    // else wrap back to the start of the list
                    currentIndex = 0;
                    ContentItem2 nextVideo = videos.get(currentIndex);
                    selectVideo(nextVideo, currentIndex);
                    loadContent();
                    playVideo();
                }
            }
        }
    }

    /**
     * Nothing happens without a player. When the helper suppresses switching, only the layout is
     * refreshed. Portrait leaves fullscreen and re-lays out; landscape enters fullscreen, and
     * other orientations are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (player == null) {
            return;
        }

        if (PlayerOrientationHelper.shouldSuppressOrientationSwitch(getSingleActivity(), player)) {
            updatePlayerLayout();
            return;
        }

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            player.setFullscreen(false);
            updatePlayerLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.setFullscreen(true);
        }
    }
}
