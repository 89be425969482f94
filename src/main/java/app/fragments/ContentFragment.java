/*
 * Shows one content item (article, collection or video) as an expandable list of parsed body
 * blocks under a key art header, and places the activity's shared video player either in place of
 * that header or over an inline video row. onCreateView reads the arguments, builds the adapter
 * and list and sizes the key art, and each onResume calls loadContent. When the details request
 * answers, loadContent rebuilds Content from contentId, sends live videos to other fragments,
 * parses the body and fills the adapter. The fields videoPlayer, currentVideoView, keyArtHeight,
 * screenSize and the list's top padding or margin are shared by the positioning methods. Rotation
 * is handled in onConfigurationChanged, which re-pads the list, reloads and re-places the player.
 */
package app.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker.PageName;
import analytics.ContentNodeParser;
import analytics.ImageCaches;
import analytics.ServiceDataLoader;
import analytics.ServiceException;
import analytics.SurfDataReader;
import analytics.WebserviceRequest;
import analytics.WslSnackbar;

import app.adapters.ContentPieceAdapter;
import app.broadcast.LiveBroadcastEventFragment;
import app.common.CachedDataLoader;
import app.common.HttpRequests.ResponseCallbacks;
import app.common.ScrollHeaderListener;
import app.common.UiUtils;
import app.content.Content;
import app.content.Content.ContentType2;
import app.content.UserSession;
import app.content.VideoItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import player.AdContainerHost;
import player.AdContentController;
import player.AdHost;
import player.PlayerLifecycleListener;
import player.PlayerListener;
import player.VideoPlayer;
import app.ui2.AdTags;
import app.ui2.CastHelper;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.PlayerOrientationHelper;
import app.ui2.PlayerSourceMapper;
import app.ui2.ShareHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.SlyPortraitWidthViewGroup;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Shows among the others the content of a selected article/video
 */
public class ContentFragment extends BaseFragment implements ScrollHeaderListener.OnScrollCallback, AdHost, AdContainerHost, PlayerListener, Serializable, PlayerLifecycleListener, AdContentController {
    /**
     * Stays null until the first details response. Methods reached earlier, such as positionKeyArt
     * and onCreateView, build their own Content from contentId instead.
     */
    private Content content;
    /**
     * Read from the "contentId" argument. When it is missing, onCreateView returns no view.
     */
    private String contentId;
    private ExpandableListView listView;
    /**
     * Turns the article or video body into the blocks and athlete ids that loadContent hands to
     * the adapter.
     */
    private ContentNodeParser bodyRenderer;
    /**
     * Taken from the content's website URL. The share menu item needs both this and a title.
     */
    private String shareUrl;
    /**
     * When the "keyArtUrl" argument is set, it wins over every URL that loadContent would choose.
     */
    private String keyArtUrl = null;
    /**
     * Set by positionKeyArt and used as the list's top padding. The key art touch listener also
     * uses it as the bottom edge of the tappable area.
     */
    private int keyArtHeight = 0;
    /**
     * Read once in onCreateView and read again on every configuration change, because the player
     * sizing math in positionVideoPlayer and repositionVideoOverView uses its x and y.
     */
    private Point screenSize;
    /**
     * Comes from the "beginVideoPlayback" argument and defaults to true. initVideoPlayback copies
     * it into the player's "autoPlay" flag, and the key art touch listener clears it first.
     */
    private boolean playVideoOnLoad = false;
    private ContentPieceAdapter contentAdapter;
    private SingleActivity activity;
    /**
     * Logo footer added to the list. It stays invisible until content has loaded.
     */
    private View logoFooterView = null;

    /**
     * Created only outside tab context, so any code that uses it must check tabContext first, as
     * positionVideoPlayer does.
     */
    private ScrollHeaderListener toolbarScrollHelper;
    private boolean showHeader = true;
    private boolean videoEnabled = true;
    private boolean useConfigOrientation = false;
    /**
     * True when the fragment is embedded in a tab. The action bar is then left alone, the page
     * view is not tracked on load, the key art gets a top offset, and the inline player hides near
     * the top.
     */
    private boolean tabContext = false;
    private String currentVideoHeatId;
    /**
     * The list row that the player is laid over. Its plain tag holds the row's video id, and the
     * TAG_VIDEO_WHITE_BACKGROUND_VIEW tag holds a cover view.
     */
    private View currentVideoView;

    /**
     * Player obtained from the activity. It is shared with other screens, so releasePlayer only
     * detaches this fragment from it and never stops it.
     */
    private VideoPlayer videoPlayer;

    private String hubId = null;

    /**
     * When true, onResume rebuilds the adapter and its ad before reloading.
     */
    private boolean needsRefresh = false;

    /**
     * Starts full-screen-header playback for a video content item. It picks the player kind for
     * the content's playback spec, registers this fragment for callbacks and playback control,
     * positions and shows the player, pauses whatever it was playing, and then passes the playback
     * bundle.
     */
    private void initVideoPlayback(Content content) {
        String videoId = content.getProviderVideoId();
        videoPlayer = getSingleActivity().getVideoPlayer(PlayerSourceMapper.toPlayerKind(content.getVideoPlaybackSpec()));
        videoPlayer.setCallback(this);
        videoPlayer.setPlaybackController(this);

        positionVideoPlayer();

        videoPlayer.show();

        // The player may still be playing an earlier item. Pausing here keeps two streams from
        // overlapping while the new arguments load.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }

        Bundle videoParams = content.toBundle();
        videoParams.putBoolean("autoPlay", true);
        videoParams.putString("videoId", videoId);
        videoParams.putSerializable("provider", content.getVideoPlaybackSpec());
        videoParams.putString("title", content.getTitle());
        videoParams.putString("keyart", content.getKeyArt());
        videoParams.putString("contentId", content.getId());
        // This second put overrides the true written above, so autoplay follows playVideoOnLoad.
        // For example, after a key art tap that cleared the flag, "autoPlay" ends up false.
        videoParams.putBoolean("autoPlay", playVideoOnLoad);
        videoParams.putInt("videoType", 1);
        videoParams.putString("parentClass", ContentFragment.class.getCanonicalName());
        videoParams.putBundle("parentArgs", getArguments());
        videoParams.putString("adTagUrl", initialScreen);
        // Must run after videoPlayer is assigned, because applyAdParams does nothing while the
        // player is null.
        applyAdParams(content);
        try {
            videoPlayer.setArguments(videoParams, this);
            // Embedded players lock the screen to portrait, and every other player follows the
            // sensor. restoreMinimizedPlayer and the delayed rotation task apply the same rule.
            if (VideoPlayer.PlayerType.EMBED.equals(videoPlayer.getPlayerType())) {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (ServiceException e) {
            // Playback setup failure is logged as a "video_playback_error" event with the message
            // and shown as a generic snackbar. The player stays shown and positioned.
            Bundle params = new Bundle();
            params.putString("error", e.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", params);
            WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
        }
        AspApplication.logInfo(TAG, "END initVideoPlayback");
    }

    /**
     * Null-safe type checks, so callers can pass the content field before it has loaded.
     */
    private boolean isArticleContent(Content c) {
        return c != null
            && ContentType2.ARTICLE.equals(c.getContentType());
    }

    private boolean isCollectionContent(Content c) {
        return c != null
            && ContentType2.COLLECTION.equals(c.getContentType());
    }

    /**
     * Live video counts as video here, so both kinds take the header-player path instead of the
     * inline-row path.
     */
    private boolean isVideoContent(Content c) {
        return c != null
            && (
                ContentType2.VIDEO.equals(c.getContentType())
                || ContentType2.LIVEVIDEO.equals(c.getContentType()));
    }

    /**
     * Scrolls back to the first row, offset by the list's top padding (the key art height) plus
     * the action bar height when not in a tab. This keeps the key art area lined up under the
     * toolbar.
     */
    private void scrollListToKeyArt() {
        if (listView != null && isAdded()) {
            int listPaddingTop = listView.getPaddingTop();
            // In tab context no action bar sits over the list, so only the padding applies.
            if (!tabContext) {
                listPaddingTop += getResources().getDimensionPixelSize(R.dimen.asp_actionbar_height);
            }

            listView.setSelectionFromTop(0, listPaddingTop);
        }
    }

    /**
     * Requests the content details with a cache entry that never expires. The Boolean response is
     * ignored, and the listener reads the item back through new Content(contentId) before filling
     * the views.
     */
    private void loadContent() {
        ResponseCallbacks cb = new ResponseCallbacks(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                AspApplication.logInfo(TAG, String.format(Locale.US, "Loading Content Details - onResponse: %s", contentId));
                // The response can arrive after the fragment is detached. Views, resources and the
                // activity would be unavailable then, so the listener returns without doing
                // anything.
                if (!isAdded()) return;
                // Replaces any earlier content, so each resume and each rotation works with a
                // fresh object.
                content = new Content(contentId);
                // Live video leaves this screen: the back stack is cleared and the live event
                // fragment is shown when the video item has an event id, otherwise the live video
                // fragment. The return below skips all rendering.
                if (ContentType2.LIVEVIDEO.equals(content.getContentType())) {
                    VideoItem vi = new VideoItem(contentId);
                    String eventId = vi.getEventId();
                    if (eventId != null) {
                        LiveBroadcastEventFragment lbef = new LiveBroadcastEventFragment();
                        Bundle args = new Bundle();
                        args.putString("eventId", eventId);
                        lbef.setArguments(args);

                        SingleActivity a = getSingleActivity();
                        a.clearBackStack();
                        a.showFragment(lbef);
                    } else {
                        LiveBroadcastVideoFragment lbvf = new LiveBroadcastVideoFragment();
                        Bundle args = new Bundle();
                        args.putString("videoId", contentId);
                        lbvf.setArguments(args);

                        SingleActivity a = getSingleActivity();
                        a.clearBackStack();
                        a.showFragment(lbvf);
                    }
                    return;
                } else if (ContentType2.PLAYLIST.equals(content.getContentType())){
                    WatchVideoFragment wvf = new WatchVideoFragment();
                    Bundle args = new Bundle();
                    args.putString(WatchVideoFragment.ARG_PARENT_ID, contentId);
                    args.putSerializable(WatchVideoFragment.ARG_CONTENT_TYPE, ContentType2.PLAYLIST);
                    wvf.setArguments(args);

                    SingleActivity a = getSingleActivity();
                    a.clearBackStack();
                    a.showFragment(wvf);
                }
                AspApplication.logInfo(TAG, content.getTitle());

                // Saved for the share menu item, which does nothing while this is null.
                shareUrl = content.getWebsiteUrl();
                // A key art URL passed in the arguments wins. Otherwise tablets use the original key
                // art image and phones the key art, and video falls back to getProviderImageUrl().
                if (keyArtUrl == null) {
                    if (UiUtils.isTablet(getActivity())) {
                        keyArtUrl = content.getKeyArtOriginalImageUrl();
                    } else {
                        keyArtUrl = content.getKeyArt();
                    }
                }
                // Example: a phone video with no key art gets the provider's thumbnail, while an
                // article with no key art keeps a null URL and loads no image.
                if (keyArtUrl == null && ContentType2.VIDEO.equals(content.getContentType())) {
                    keyArtUrl = content.getProviderImageUrl();
                }
                // The view may already be gone even though the fragment is still added, so the
                // image load is skipped then.
                if (keyArtUrl != null && getView() != null) {
                    ((SlyImageView) getView().findViewById(R.id.content_keyart)).loadImage(keyArtUrl, ImageCaches.getImageLoader(getActivity()));
                }

                // Must run before the adapter reads bodyRenderer's blocks, because this call
                // parses the body into them.
                loadContentViews(content);

                contentAdapter.setContentPieces(bodyRenderer.getBlocks());
                contentAdapter.setContent(content);
                // In a tab, the adapter is told which video this item is, so its own row can be
                // marked as the current one.
                if (tabContext && ContentType2.VIDEO.equals(content.getContentType())) {
                    ContentPieceAdapter.setCurrentVideoId(contentAdapter, content.getId());
                }
                ArrayList<String> athleteIds = bodyRenderer.getAthleteIds();
                contentAdapter.setAthleteIds(athleteIds);
                contentAdapter.notifyDataSetChanged();

                // Expand the groups to show the whole article information.
                for (int i=0;i<contentAdapter.getGroupCount();i++) {
                        // The group click listener in onCreateView swallows taps, so this loop is
                        // the only thing that expands groups, and every group stays open.
                        listView.expandGroup(i);
                }

                // The footer is shown only now, so the logo never appears under an empty list.
                // With no athlete ids it gets a white background.
                if (logoFooterView != null) {
                    logoFooterView.setVisibility(View.VISIBLE);
                    if (athleteIds == null || athleteIds.size() == 0) {
                        logoFooterView.setBackgroundColor(getResources().getColor(R.color.white_100));
                    }
                }

                //Track the page view only when the fragment is rendered directly. Avoid tracking them as a tab view content.
                if (!tabContext) {
                    trackContentAnalytics();
                }

                // The list contents changed, so an inline player laid over a row is aligned again
                // with that row's new position.
                repositionVideoOverView();
                AspApplication.logInfo(TAG, String.format("END - loadContent Response"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged: the list keeps whatever it showed before, and the footer stays
                // hidden on a first load.
                AspApplication.logError(TAG, "Unable to load content details: " + error.getMessage());
            }
        });

        AspApplication.logInfo(TAG, String.format("Loading Content Hub"));
        ServiceDataLoader services = AspApplication.getInstance().getAppComponent();
        // The response is delivered through the callbacks built above. Nothing in this method
        // waits for it.
        services.loadContentDetails(getActivity(), CachedDataLoader.NEVER_EXPIRES, contentId, false, false, cb);
    }

    /**
     * Picks the body to parse and, for video content, decides what the shared player does. It
     * needs the fragment's view and returns early without one.
     */
    private void loadContentViews(Content content) {
        View v = getView();
        if (v == null) {
            return;
        }
        AspApplication.logInfo(TAG, "loadContentViews -- Content Type: " + content.getContentType());

        // Stays null when the content has no body of its kind. The parser then keeps its earlier
        // blocks, and loadContent passes those to the adapter.
        String body = null;
        // Video uses its description as the body. Any other content uses its article body, and a null body
        // leaves the parser untouched.
        if (isVideoContent(content)) {
            body = content.getVideoBody();
            View playbackIcon = v.findViewById(R.id.content_playback_icon);
            playbackIcon.setVisibility(View.VISIBLE);
            playbackIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initVideoPlayback(content);
                }
            });

            v.findViewById(R.id.content_playback_mask).setVisibility(View.VISIBLE);

            // Looks at whatever player the activity currently holds, which may be playing another
            // item or sitting minimized.
            VideoPlayer player = getSingleActivity().getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
            if (player != null) {
                AspApplication.logInfo(TAG, "loadContentViews -- mPlayVideoOnLoad: " + playVideoOnLoad + ", current player playing video Id: " + player.isCurrentVideo(content.getProviderVideoId()) + ", is minimized: " + player.isContainerReady());
                // Autoplay is requested and the current player is neither on this video nor
                // minimized, so playback starts fresh.
                if (playVideoOnLoad && !player.isCurrentVideo(content.getProviderVideoId()) && !player.isContainerReady()) {
                    AspApplication.logInfo(TAG, "loadContentViews - initing video playback");
                    initVideoPlayback(content);
                } else if (player.isActive() && player.isContainerReady() && player.isCurrentVideo(content.getProviderVideoId())) {
                    // This video is already playing in the minimized container, so the player is
                    // adopted and moved back into the header.
                    AspApplication.logInfo(TAG, "loadContentViews - restore minimized player");
                    videoPlayer = player;
                    restoreMinimizedPlayer();
                } else if (player.isCurrentVideo(content.getProviderVideoId())) {
                    // Same video, but neither of the cases above applies. The player is adopted,
                    // re-placed and made visible without restarting.
                    videoPlayer = player;
                    positionVideoPlayer();
                    player.setVisibility(View.VISIBLE);
                }
            } else {
                // With no current player, playback starts only if autoplay was requested.
                // Otherwise the play icon waits for a tap.
                if (playVideoOnLoad) {
                    initVideoPlayback(content);
                }
            }
        } else {
            body = content.getArticleBody();
        }

        if (body == null) {
            AspApplication.logInfo(TAG, "body was null");
            return;
        }

        bodyRenderer.parseContent(body);
    }

    /**
     * Places the player in the header area for video content, according to device type and
     * orientation. It expects videoPlayer to be set: every caller either assigns the player just
     * before or checks it for null.
     */
    private void positionVideoPlayer() {
            AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer");
        if (!isVideoContent(content)) {
            AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer  -- being called for a non video content piece.");
            return;
        }
        // positionKeyArt runs first to reset the list padding. The key art container is then
        // hidden because the player takes its place.
        View v = getView();
        if (v != null) {
            positionKeyArt(v);
            View keyArtContainer = v.findViewById(R.id.content_keyart_container);
            if (keyArtContainer != null) {
                keyArtContainer.setVisibility(View.GONE);
            }

            UiUtils.setUpActionBarHome(activity);
            // Tablets keep the list visible in both orientations. Phones switch to fullscreen in
            // landscape and back in portrait.
            if (UiUtils.isTablet(getActivity())) {
                View mVideoPlayerMask = v.findViewById(R.id.content_playback_mask);
                if (UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                    AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer -- tablet landscape");
                    // Nothing to do, already handled.
                    if (videoPlayer.isFullscreen()) {
                        return;
                    }
                    // The player is sized to the padded content width at a 1.78 ratio and centred.
                    // Example: a screen 1280 wide with 160 side padding gives wMax 960, hMax
                    // round(960/1.78)=539 and x = 640-480 = 160.
                    int wPadding = SlyPortraitWidthViewGroup.computeSidePadding(getActivity());
                    int wMax = screenSize.x - (wPadding*2);
                    int hMax = Math.round(wMax / 1.78f);
                    videoPlayer.setContainerSize(wMax, hMax);
                    videoPlayer.refreshControls();
                    videoPlayer.setContainerX(Math.round((screenSize.x/2) - (wMax/2)));
                    // The list's top padding is moved into its top margin, so the list starts
                    // below the player instead of scrolling under it. The portrait branch moves it
                    // back.
                    int headerPadding = listView.getPaddingTop();
                    if (headerPadding != 0) {
                        listView.setPadding(0, 0, 0, 0);
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)listView.getLayoutParams();
                        flp.topMargin = headerPadding;
                    }
                    mVideoPlayerMask.setVisibility(View.VISIBLE);
                } else {
                    AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer -- tablet portrait");
                    // A zero top padding means the landscape branch moved it into the margin. That
                    // margin is restored as padding and the margin is reset to 0.
                    videoPlayer.restoreContainer();
                    videoPlayer.refreshControls();
                    // Restore the list view's padding if needed.
                    if (listView.getPaddingTop() == 0) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)listView.getLayoutParams();
                        int margin = flp.topMargin;
                        flp.topMargin = 0;
                        listView.setPadding(0, margin, 0, 0);
                    }
                    mVideoPlayerMask.setVisibility(View.GONE);
                }
                v.setVisibility(View.VISIBLE);
                activity.getSupportActionBar().show();
            } else {
                // On phones, landscape means fullscreen playback. The fragment view and action bar
                // are hidden so only the player shows.
                if (UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                    AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer -- phone landscape");
                    // Matches isFullscreen, which on phones reports landscape as fullscreen.
                    videoPlayer.setFullscreen(true);
                    v.setVisibility(View.INVISIBLE);
                    activity.getSupportActionBar().hide();
                } else {
                    AspApplication.logInfo(TAG, "positionVideoContentVideoPlayer -- phone potrait");
                    videoPlayer.setFullscreen(false);
                    videoPlayer.restoreContainer();
                    videoPlayer.refreshControls();
                    // Make sure the player view is visible.
                    v.setVisibility(View.VISIBLE);
                    activity.getSupportActionBar().show();
                }
            }
            // Once the player fills the header, the action bar gets its solid background, and the
            // scroll helper stops fading it and stops calling back into onScrolled.
            if (!tabContext) {
                UiUtils.setActionBarBackground(getSingleActivity(), R.drawable.asp_actionbar);
                toolbarScrollHelper.setCallback(null);
                toolbarScrollHelper.setEnabled(false);
            }
        }
    }

    /**
     * Outside tabs, ties the action bar background, the shadow view and the key art container to
     * list scrolling through a ScrollHeaderListener. The listener hides the header on scroll and
     * reports to this fragment's onScrolled. On tablets the playback mask starts hidden.
     */
    private void setupActionBarScroll(View root) {
        if (root != null && !tabContext) {
            Drawable actionBarBackground = getResources().getDrawable(R.drawable.asp_actionbar);
            toolbarScrollHelper = new ScrollHeaderListener(getSingleActivity().getSupportActionBar(),
                    actionBarBackground,
                    root.findViewById(R.id.content_toolbar_shadow),
                    root.findViewById(R.id.content_keyart_container),
                    listView,
                    null);
            toolbarScrollHelper.setHideHeaderOnScroll(true);
            toolbarScrollHelper.setCallback(this);

            if (UiUtils.isTablet(getContext())) {
                View playbackMaskView = root.findViewById(R.id.content_playback_mask);
                if (playbackMaskView != null) {
                    playbackMaskView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves a minimized player back into the header, then applies the orientation rule: portrait
     * lock for embedded players, sensor for the others.
     */
    private void restoreMinimizedPlayer() {
        positionVideoPlayer();
        if (VideoPlayer.PlayerType.EMBED.equals(videoPlayer.getPlayerType())) {
            getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Asks the surf data reader for Google Tag Manager settings keyed by the content's slug and
     * passes them to the player as request parameters. Without a player it does nothing.
     */
    private void applyAdParams(Content c) {
        if (videoPlayer == null) {
            return;
        }

        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
        SurfDataReader surfDataReader = (SurfDataReader) dataLoader.getSurfDataReader();
        String caption = AspApplication.getInstance().getTracker().contentSlug(c.getId());
        // Raw Map: its key and value types are whatever getGoogleTagManagerSettings returns,
        // passed on unchanged.
        Map adParams = surfDataReader.getGoogleTagManagerSettings(caption);
        videoPlayer.setRequestParams(adParams);
    }

    /**
     * Sizes the key art and its container to the header height and pads the list by keyArtHeight,
     * so the first row starts just below the key art.
     */
    private void positionKeyArt(View v) {
        SlyAspectRatioViewGroup keyArtContainer = (SlyAspectRatioViewGroup)v.findViewById(R.id.content_keyart_container);
        SlyImageView keyArt = (SlyImageView)v.findViewById(R.id.content_keyart);
        // A local Content built from contentId, used so this method works before loadContent has
        // filled the field.
        Content content = new Content(contentId);
        Point size = UiUtils.getScreenSize(AspApplication.getInstance());

        int topMargin = 0;
        // The ratio is screen width over header height. For example, a 1080 wide screen with a 607
        // header gives a ratio of about 1.78.
        keyArtHeight = UiUtils.getHeaderHeight(getActivity(), 1.78f);
        float ratio = (size.x / (float)keyArtHeight);
        AspApplication.logInfo(TAG, String.format(Locale.US, "%d (%f)", keyArtHeight, ratio));
        keyArtContainer.setAspectRatio(ratio);
        keyArt.setAspectRatio(ratio);
        // In a tab, the key art is pushed down by the action bar size minus 8 dp on tablets or 4
        // dp on phones. Example: an action bar of 168 px and 4 dp of 12 px give a topMargin of
        // 156.
        if (tabContext) {
            topMargin = UiUtils.getActionBarSize(getActivity()) - (UiUtils.isTablet(getActivity())?UiUtils.dpToPx(getActivity(), 8):UiUtils.dpToPx(getActivity(), 4));
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)keyArtContainer.getLayoutParams();
            // Video content sets keyArtHeight to twice the margin (312 in the example above).
            // Other content adds the margin to the header height.
            if (ContentType2.VIDEO.equals(content.getContentType())) {
                flp.topMargin = topMargin;
                keyArtHeight = topMargin + topMargin;
            } else {
                flp.topMargin = topMargin;
                keyArtHeight = keyArtHeight + topMargin;
            }
        }
        // The padding is also why the list's first child top equals keyArtHeight when unscrolled,
        // which the touch listener relies on.
        if (listView != null) {
            listView.setPadding(0, keyArtHeight, 0, 0);
        }
    }

    /**
     * Updates the checked flag and sets the icon to the matching state of a state-list drawable.
     * Detached fragments and null items are ignored.
     */
    private void setMenuItemChecked(MenuItem item, boolean checked, int iconResource) {
        if (!isAdded() || item == null) {
            return;
        }
        item.setChecked(checked);
        // The drawable resource must be a StateListDrawable, or the cast fails. The current state
        // is taken as either checked or empty.
        StateListDrawable iconStateList = (StateListDrawable)getResources().getDrawable(iconResource);
        iconStateList.setState(new int[] {item.isChecked() ? android.R.attr.state_checked : android.R.attr.state_empty});
        item.setIcon(iconStateList.getCurrent());
    }

    /**
     * Records a page view with the content slug, then fires the pixel tracking URL when it is
     * non-empty. Nothing happens until content has loaded.
     */
    private void trackContentAnalytics() {
        if (content != null) {
            Bundle contentBundle = new Bundle();
            PageName pageName = getPageName();
            // content_type is set only in a tab (the real type), for collections or for video. An
            // article outside a tab is tracked with an empty bundle.
            if (tabContext) {
                contentBundle.putString("content_type", content.getContentType().toString());
            } else if (isCollectionContent(content)) {
                contentBundle.putString("content_type", ContentType2.COLLECTION.toString());
            } else if (isVideoContent(content)) {
                contentBundle.putString("content_type", ContentType2.VIDEO.toString());
            }

            // The page name comes from getPageName, so it uses the same tab, collection and video
            // priority as above.
            String tag = AspApplication.getInstance().getTracker().contentSlug(contentId);
            AspApplication.getInstance().getTracker().trackPageView(pageName, tag, contentBundle);

            String track = content.getPixelTrackingFullUrl();
            // Trigger the tracker if necessary.
            if (track != null && !track.isEmpty()) {
                WebserviceRequest.track(track);
            }
        }
    }

    /**
     * Detaches this fragment as the player's playback controller and forgets the player. The
     * player itself is neither hidden nor stopped here.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlaybackController(null);
            videoPlayer = null;
        }
    }

    /**
     * Phones treat landscape as fullscreen, matching positionVideoPlayer. Tablets ask the player.
     * With no activity the answer is false.
     */
    @Override
    public boolean isFullscreen() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        } else if (UiUtils.isTablet(activity)) {
            // A tablet with no player is never fullscreen.
            return videoPlayer != null && videoPlayer.isFullscreen();
        } else {
            return UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public boolean canHideActionBar() {
        return videoEnabled;
    }

    @Override
    public boolean isContentFrameOverlay() {
        return tabContext;
    }

    /**
     * Tells the activity what to do with the player when leaving this screen. It also hides the
     * key art container whenever a player exists, and it assumes the fragment view is present.
     */
    @Override
    public VideoPlayer.PlayerState getPlayerState() {
        if (videoPlayer == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        } else {
            // This hiding is a side effect of any query made while a player is set, even when the
            // result is STATE_DEFAULT.
            SlyAspectRatioViewGroup keyArtContainer = (SlyAspectRatioViewGroup)getView().findViewById(R.id.content_keyart_container);
            if (keyArtContainer != null) {
                keyArtContainer.setVisibility(View.GONE);
            }
            // For video content the result depends on whether the player is on this item. Playing
            // or casting gives pending minimize, idle gives pending hide, and another video gives
            // default.
            if (isVideoContent(content)) {
                if (videoPlayer.isCurrentVideo(content.getProviderVideoId())) {
                    if (videoPlayer.isPlaying()) {
                        return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
                    } else if (CastHelper.isConnected() && CastHelper.isRemoteMediaLoaded()) {
                        return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
                    } else {
                        return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
                    }
                }
            } else if (isArticleContent(content)) {
                // For articles the player is hidden only when its data object has the same
                // hashCode as this fragment. Any other data leaves the state at default.
                Object owner = videoPlayer.getData();
                if (owner != null
                        && owner.hashCode() == this.hashCode()) {
                    return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
                }
            }

            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }
    }

    @Override
    public WslAdView getAdView() {
        return contentAdapter.getAdView();
    }

    /**
     * Outside tabs, sets up the home button and hides the toolbar shadow. In tabs the host owns
     * the action bar.
     */
    @Override
    public void setupActionBar() {
            AspApplication.logInfo(TAG, "UPDATE ACTION BAR");
        if (!tabContext) {
            AspApplication.logInfo(TAG, "NOT TAB CONTEXT");
            UiUtils.setUpActionBarHome(getSingleActivity());
            analytics.UiUtils.hideToolbarShadow(getSingleActivity());
        }
    }

    /**
     * Leaves fullscreen the way it was entered. Tablets turn off the player's fullscreen flag, and
     * phones force portrait because landscape is their fullscreen mode.
     */
    @Override
    public void exitFullscreen() {
        Activity activity = getActivity();
        boolean isTablet = UiUtils.isTablet(activity);
        if (isTablet && videoPlayer != null && videoPlayer.isFullscreen()) {
            videoPlayer.setFullscreen(false);
        } else if (!isTablet && UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts playback for a video row inside an article. The player is anchored over contentView,
     * the row becomes the current video view, and it is kept aligned while the list scrolls.
     * Unlike initVideoPlayback, autoplay is always on and the ad tag uses the article video area.
     */
    public void initEmbeddedVideoPlayback(View contentView, Content content, Bundle videoParams) {
        AspApplication.logInfo(TAG, "initEmbeddedVideoPlayback");
        VideoPlayer.Image provider = content.getVideoPlaybackSpec();

        // A minimized player is hidden first, so only the new inline player stays on screen.
        VideoPlayer currentPlayer = getSingleActivity().getVideoPlayer(null);
        if (currentPlayer != null && currentPlayer.isContainerReady()) {
            currentPlayer.hide();
        }

        // The player is chosen by the row content's provider, not by this fragment's content.
        videoPlayer = getSingleActivity().getVideoPlayer(PlayerSourceMapper.toPlayerKind(provider));
        videoPlayer.setCallback(this);
        // Set before aligning, so repositionVideoOverView has the row to track from the first
        // scroll.
        setCurrentVideoView(contentView);
        videoPlayer.alignContainerTo(getActivity(), contentView);
        // The title from the arguments wins. Otherwise this fragment's content title is used, when
        // it has loaded.
        if (!videoParams.containsKey("title") && this.content != null) {
            videoParams.putString("title", this.content.getTitle());
        }
        videoParams.putBoolean("autoPlay", true);

        videoParams.putString("videoId", content.getProviderVideoId());
        videoParams.putSerializable("provider", provider);
        videoParams.putInt("videoType", 1);
        videoParams.putString("parentClass", ContentFragment.class.getCanonicalName());
        videoParams.putBundle("parentArgs", getArguments());
        // Fixed mode and area strings for inline article videos, used only to build this ad tag
        // URL.
        String playbackMode = "article";

        String areaModifier = "news/articles/videos";

        videoParams.putString("adTagUrl", AdTags.buildContentAdUrl(areaModifier, false, content, playbackMode));

        // On failure, the same event and snackbar as initVideoPlayback are shown, and the method
        // returns before installing the scroll listener.
        try {
            videoPlayer.setArguments(videoParams, this);
            videoPlayer.show();
        } catch (ServiceException e) {
            Bundle params = new Bundle();
            params.putString("error", e.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", params);
            WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
            return;
        }
        // In tabs no ScrollHeaderListener exists to call onScrolled, so a plain scroll listener
        // keeps the player over the row. Outside tabs onScrolled does this job.
        if (tabContext && listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Nothing to do here.
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    repositionVideoOverView();
                }
            });
        }
    }

    /**
     * Priority is tab, then collection, then video, with article as the default. This holds for
     * content that has not loaded yet.
     */
    @Override
    public PageName getPageName() {
        PageName pageName = PageName.ARTICLE;
        if (tabContext) {
            pageName = PageName.HOME;
        } else if (isCollectionContent(content)) {
            pageName = PageName.COLLECTION;
        } else if (isVideoContent(content)) {
            pageName = PageName.VIDEO;
        }
        return pageName;
    }

    @Override
    public int getScreenOrientation() {
        if (useConfigOrientation) {
            return getResources().getConfiguration().orientation;
        } else {
            return super.getScreenOrientation();
        }
    }

    /**
     * Keeps an inline article player laid over its list row. Nothing happens for video content,
     * without a player, or while the player is minimized or fullscreen.
     */
    public void repositionVideoOverView() {
        if (isVideoContent(content) || videoPlayer == null || videoPlayer.isContainerReady() || videoPlayer.isFullscreen()) {
            return;
        }

        // The row reference is lost after a rotation or a hide, so the adapter is asked for the
        // row now playing. The player stays invisible until that row exists.
        if (currentVideoView == null) {
            View view = contentAdapter.getPlayingVideoView();
                AspApplication.logInfo(TAG, "positionVideoPlayerOverCurrentVideoView. Attempting to reobtain video playing view. " + view);
            videoPlayer.setVisibility(view == null ? View.INVISIBLE : View.VISIBLE);
            setCurrentVideoView(view);
            // Reset the size so the player is not shown squished.
            if (view != null) {
                int wPadding = SlyPortraitWidthViewGroup.computeSidePadding(getActivity());
                int wMax = screenSize.x - (wPadding*2);
                int hMax = Math.round(wMax / 1.78f);
                videoPlayer.setContainerSize(wMax, hMax);
                AspApplication.logInfo(TAG, "Resizing video player. Width: " + wMax + ", Height: " + hMax);
            }
        }
        // A detached row has no usable screen position, so nothing moves until the row is attached
        // again.
        if (currentVideoView == null || (currentVideoView != null && !currentVideoView.isAttachedToWindow())) {
            return;
        }

        // Screen coordinates from getLocationOnScreen, whose y is reduced by the status bar height
        // below to get the position the player expects.
        int[] posOnScreen = new int[2];
        currentVideoView.getLocationOnScreen(posOnScreen);
        int height = currentVideoView.getHeight();

        // getLocationOnScreen includes the status bar, so subtract its height.
        posOnScreen[1] -= UiUtils.getStatusBarHeight(activity);

        // The row's tag must be its video id String. A recycled row that now shows another video
        // hides the player and drops the row reference.
        String id = (String)currentVideoView.getTag();
            AspApplication.logWarning(TAG, "positionVideoPlayerOverCurrentVideoView. location[1]: " + posOnScreen[1] + ", y: " + currentVideoView.getTop());
        if (id.equals(videoPlayer.getVideoId()) == false) {
            videoPlayer.hide();
            setCurrentVideoView(null);
            return;
        }

        // Hide the player once its view has been scrolled under the action bar area.
        if (tabContext && !videoPlayer.isContainerReady()) {
            // In a tab, the player hides once the row's top rises above twice the action bar size
            // minus 8 dp on tablets or 4 dp on phones. Example: 2×168−12 = 324, so a row at y 300
            // hides it and the scroll listener is removed.
            int distance = (UiUtils.getActionBarSize(activity) * 2) - (UiUtils.isTablet(getActivity())?UiUtils.dpToPx(getActivity(), 8):UiUtils.dpToPx(getActivity(), 4));
                AspApplication.logInfo(TAG, String.format("%d %d", distance, posOnScreen[1]));
            if (posOnScreen[1] < distance) {
                videoPlayer.hide();
                setCurrentVideoView(null);
                listView.setOnScrollListener(null);
                return;
            }
        }

        // Moves the container to the row's position. The player is hidden once the row's top plus
        // a quarter of its height passes the screen bottom.
        videoPlayer.setContainerPosition(posOnScreen);
        // Example: a row 400 high at y 1850 on a 1920 high screen gives 1850+100 = 1950 > 1920, so
        // the player becomes invisible.
        videoPlayer.setVisibility( (posOnScreen[1] + Math.round(height / 4)) > screenSize.y ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Destroys the adapter's current ad before redrawing, so the rows request a new one.
     */
    public void refreshAdapter() {
        contentAdapter.getAdView().destroyAd();
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Reacts to player state changes. A null state, as sent by the delayed task in
     * onConfigurationChanged, matches neither branch.
     */
    @Override
    public void onPlayerStateChanged(VideoPlayer.PlayerState playerState) {
        getSingleActivity().getSupportActionBar();
        if (playerState != null) {
                AspApplication.logInfo(TAG, "onPlayerStateChange " + playerState);
            // When leaving fullscreen over an article, the view and action bar return and the
            // player is laid over its row again.
            if (VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN.equals(playerState)) {
                    AspApplication.logInfo(TAG, "STATE_NOT_FULLSCREEN " + currentVideoView);
                if (!isVideoContent(content)) {
                    getView().setVisibility(View.VISIBLE);
                    activity.getSupportActionBar().show();
                    repositionVideoOverView();
                } else {
                    // For video content, phones lock portrait unless the orientation helper says
                    // not to, and re-place the player only once they are already in portrait.
                    // Tablets re-place it at once.
                    if (videoPlayer != null) {
                        if (!UiUtils.isTablet(activity)) {
                            if (!PlayerOrientationHelper.shouldSuppressPortraitLock(activity, videoPlayer)) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            if (UiUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                                positionVideoPlayer();
                            }
                        } else {
                            positionVideoPlayer();
                        }
                    }

                    // Posted so the scroll runs after the layout changes caused by leaving
                    // fullscreen.
                    if (listView != null) {
                        listView.post(this::scrollListToKeyArt);
                    }
                }
            } else if (VideoPlayer.PlayerState.STATE_ERROR.equals(playerState)) {
                    // After a video error, the play icon and key art are shown again so a tap can
                    // retry. Outside tabs, playback is cleared and the home button is restored.
                    if (isVideoContent(content)) {
                    if (!tabContext) {
                        activity.clearPlayback();
                        UiUtils.setUpActionBarHome(activity);
                    }
                    getView().findViewById(R.id.content_playback_icon).setVisibility(View.VISIBLE);
                    View keyArtContainer = getView().findViewById(R.id.content_keyart_container);
                    if (keyArtContainer != null) {
                        keyArtContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private static final String TAG = "ContentFragment";
    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Switches the row that the player tracks. The previous row's white cover is hidden, which
     * requires that row to hold a view under TAG_VIDEO_WHITE_BACKGROUND_VIEW. Passing null also
     * clears the adapter's playing row.
     */
    public void setCurrentVideoView(View view) {
        if (currentVideoView != null) {
            View whiteThumbnailCover = (View)currentVideoView.getTag(R.id.TAG_VIDEO_WHITE_BACKGROUND_VIEW);
            whiteThumbnailCover.setVisibility(View.INVISIBLE);
        }
        currentVideoView = view;
        if (currentVideoView == null) {
            contentAdapter.clearPlayingVideoView();
        } else {
                AspApplication.logInfo(TAG, "Video Triggering Content Item View " + currentVideoView);
        }
    }

    @Override
    public void onAdClosed() {
        // stubbed.
    }

    /**
     * Lets a caller record the page view, which loadContent skips in tab context.
     */
    public void onTrackContent() {
        trackContentAnalytics();
    }

    public boolean usesPlayerNavigation() {
        return false;
    }

    /**
     * The OnScrollCallback that the ScrollHeaderListener is given outside tabs. It keeps the
     * inline player aligned while scrolling.
     */
    @Override
    public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        repositionVideoOverView();
    }

    /**
     * Caches the activity in a field that many methods use without a null check. It is valid only
     * while the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getSingleActivity();
    }

    /**
     * Called on rotation. Sets the appropriate view and plays
     * the video if necessary.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            AspApplication.logInfo(TAG, String.format("START - onConfigurationChange"));
        // Screen size is read again first, because both player sizing paths use its new width and
        // height.
        screenSize = UiUtils.getScreenSize(getActivity());
        // After half a second, if the fragment is still attached, the action bar is set up again
        // and a null player state is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getSingleActivity() != null) {
                    setupActionBar();
                    onPlayerStateChanged(null);
                }
            }
        }, 500);

        // Leaves activity fullscreen, then re-pads the list for the new header height.
        activity.setFullscreen(false);
        positionKeyArt(getView());

        // For video content with a player, the key art stays hidden, because positionKeyArt does
        // not hide it.
        if (isVideoContent(content) && videoPlayer != null) {
            View keyArtContainer = getView().findViewById(R.id.content_keyart_container);
            if (keyArtContainer != null) {
                keyArtContainer.setVisibility(View.GONE);
            }
        }

        // Save the listview position, so we don't scroll it back up during the change.
        Parcelable listState = listView.onSaveInstanceState();
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // Setting the adapter again rebuilds the rows for the new configuration, which is why the
        // scroll position is saved just before.
        listView.setAdapter(contentAdapter);

        // Have to reset the current video view.
        setCurrentVideoView(null);
        loadContent();

        // Only restore the list view position when the activity state is not saved.
        SingleActivity currentActivity = getSingleActivity();
        // Restoring after the fragment manager saved its state is skipped. Example: a first row at
        // position 3 with its top at −40 is restored to the same offset.
        if (currentActivity == null || !currentActivity.getSupportFragmentManager().isStateSaved()) {
                AspApplication.logInfo(TAG, String.format("RESTORING LISTVIEW INSTANCE STATE List Position: " + index + ", Item Position: " + top));
            listView.onRestoreInstanceState(listState);
            listView.setSelectionFromTop(index, top);
        }

        // Player handling runs only for an active player that is not minimized. A minimized one is
        // left as it is.
        if (videoPlayer != null && videoPlayer.isActive() && !videoPlayer.isContainerReady()) {
            // When the helper suppresses orientation switching, the player is only re-placed: in
            // the header for video, or over its row when an article video is playing.
            if (PlayerOrientationHelper.shouldSuppressOrientationSwitch(getSingleActivity(), videoPlayer)) {
                if (isVideoContent(content)) {
                    positionVideoPlayer();
                } else if (videoPlayer.isPlaying()) {
                    repositionVideoOverView();
                }
            } else {
                // In portrait, video content re-places the player in the header. Articles show the
                // view and bar and either re-align a playing player or hide an idle one.
                if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        AspApplication.logInfo(TAG, "onConfigurationChange - PORTRAIT");
                    if (isVideoContent(content)) {
                        positionVideoPlayer();
                    } else {
                        activity.getSupportActionBar().show();
                        getView().setVisibility(View.VISIBLE);

                        if (videoPlayer.isPlaying()) {
                            repositionVideoOverView();
                        } else {
                            videoPlayer.hide();
                        }
                    }

                    // After five seconds, if still attached with a player, the orientation rule is
                    // applied again. This lifts a portrait lock set when leaving fullscreen for
                    // non-embedded players.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && videoPlayer != null) {
                                if (VideoPlayer.PlayerType.EMBED.equals(videoPlayer.getPlayerType())) {
                                    getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else {
                                    getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                }
                            }
                        }
                    }, 5000);

                } else {
                        AspApplication.logInfo(TAG, "onConfigurationChange - LANDSCAPE");
                    // In landscape, an article's fullscreen player hides the bar and the view. A
                    // non-fullscreen one is re-aligned over its row and hidden if idle.
                    if (isVideoContent(content)) {
                        positionVideoPlayer();
                    } else {
                        if (videoPlayer.isFullscreen()) {
                                AspApplication.logInfo(TAG, "onConfigurationChange - LANDSCAPE - Article Player Full Screen");
                            activity.getSupportActionBar().hide();
                            getView().setVisibility(View.INVISIBLE);
                        } else if (!videoPlayer.isFullscreen()) {
                                AspApplication.logInfo(TAG, "onConfigurationChange - LANDSCAPE - Article Player NOT Full Screen");
                            repositionVideoOverView();
                            getView().setVisibility(View.VISIBLE);
                            activity.getSupportActionBar().show();
                            if (!videoPlayer.isPlaying()) {
                                videoPlayer.hide();
                            }
                        }
                    }
                }
                    AspApplication.logInfo(TAG, "END - onConfigurationChange");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
            AspApplication.logInfo("ContentFragmentMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.content_actions, menu);
    }

    /**
     * Reads the arguments, builds the parser, adapter and list, sizes the key art and starts the
     * image load. Loading the content itself waits for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AspApplication.logInfo(TAG, Long.toString(Debug.getNativeHeapFreeSize()));
        Bundle arguments = getArguments();
        if (arguments != null) {
            contentId = arguments.getString("contentId");
            // Autoplay defaults to on, so a missing "beginVideoPlayback" starts video content
            // right away.
            playVideoOnLoad = arguments.getBoolean("beginVideoPlayback", true);
            keyArtUrl = arguments.getString("keyArtUrl");
            currentVideoHeatId = arguments.getString("currentVideoHeatId");
            tabContext = arguments.getBoolean("tabContext", false);
            hubId = arguments.getString("hubId");
        }
        // Without a content id there is nothing to show, so no view is created, and the methods
        // that use the list are not safe to call.
        if (contentId == null) {
            return null;
        }

        // Records the last opened id in Crashlytics, so crash reports show which item was on
        // screen.
        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_content_id", contentId);

        setHasOptionsMenu(true);

        View root = inflater.inflate(R.layout.fragment_content, container, false);
        screenSize = UiUtils.getScreenSize(getActivity());

        bodyRenderer = new ContentNodeParser(getActivity());

        // The ad URL is built before loading, from the id alone. Video uses the "news/videos" page
        // id and everything else uses "news/articles". The URL is kept in initialScreen for the
        // adapter and initVideoPlayback.
        Content tempContent = new Content(contentId);
        String pageId = "news/articles";
        if (ContentType2.VIDEO.equals(tempContent.getContentType())) {
            pageId = "news/videos";
        }
        initialScreen = AdTags.buildContentAdUrl(pageId, false, tempContent, null);

        contentAdapter = new ContentPieceAdapter(getActivity(), this, initialScreen);
        listView = (ExpandableListView)root.findViewById(R.id.content_listview);

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        // Don't let the ExpandableListView issue expansion and collapse commands
        // based on groups being tapped. This way we can expand them all on our own.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Inflated without a parent and given header layout parameters. It is added as a
        // non-selectable footer that stays invisible until loadContent shows it.
        logoFooterView = (View)inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        logoFooterView.setLayoutParams(getHeaderLayoutParams());
        logoFooterView.setVisibility(View.INVISIBLE);
        listView.addFooterView(logoFooterView, null, false);
        listView.setAdapter(contentAdapter);

        // Runs before positionKeyArt, but both only need the list and root, so the padding is set
        // either way.
        setupActionBarScroll(root);
        positionKeyArt(root);

        // Taps on the key art area reach this listener through the list, because the list's top
        // padding lies over the key art.
        listView.setOnTouchListener(keyArtTouchListener);

        // An argument URL is loaded at once, so the image can show before the details response
        // arrives.
        if (keyArtUrl != null) {
            ((SlyImageView)root.findViewById(R.id.content_keyart)).loadImage(keyArtUrl, ImageCaches.getImageLoader(getActivity()));
        }
        return root;
    }

    /**
     * Releasing here drops the controller link even when onDestroyView left a minimized player
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
            AspApplication.logInfo(TAG, "onDestroy");
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        // Computed before super.onDestroyView. In picture-in-picture mode on Android O and later,
        // the player is left visible so playback continues.
        final boolean backgroundAudio = videoPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSingleActivity() != null && getSingleActivity().isInPictureInPictureMode();

        super.onDestroyView();
        // The callback is cleared so the player no longer calls into a fragment without a view.
        // onResume sets it again.
        if (videoPlayer != null) {
            videoPlayer.setCallback(null);
        }

        // Only a player that is not minimized is hidden and unlinked from its row. A minimized
        // player keeps playing.
        if (videoPlayer != null && !videoPlayer.isContainerReady()) {
            if (!backgroundAudio) {
                videoPlayer.hide();
            }
            setCurrentVideoView(null);
            if (listView != null) {
                listView.setOnScrollListener(null);
            }
        }
            AspApplication.logInfo(TAG, "onPause: setting requested orientation to: " + requestedOrientation);
        // Applies the orientation saved in requestedOrientation, undoing the portrait or sensor
        // requests made by this screen.
        activity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Handles share and bookmark. Both are consumed even when nothing happens, so the menu never
     * passes them on.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Sharing needs both the website URL and the title. The text is "title url".
        if (item.getItemId() == R.id.menu_item_share) {
            String contentTitle = content != null ? content.getTitle() : null;
            if (shareUrl != null && contentTitle != null) {
                ShareHelper.shareText(getActivity(), shareUrl, String.format("%s %s", contentTitle, shareUrl), null);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_item_bookmark) {
            // Bookmarking does nothing until content has loaded.
            ServiceDataLoader services = AspApplication.getInstance().getAppComponent();
            if (content == null) {
                 return true;
            }

            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
            Bundle trackingLabel = new Bundle();
            trackingLabel.putString("label", content.getTitle());
            // Expects a numeric content id, since Long.parseLong throws NumberFormatException
            // otherwise.
            trackingLabel.putLong("value", Long.parseLong(content.getId()));

            // The icon is toggled before the request completes and switched back in the error
            // listener if removing fails.
            if (item.isChecked()) {
                setMenuItemChecked(item, false, R.drawable.btn_ab_bookmark);
                if (ContentType2.VIDEO.equals(content.getContentType())) {
                    tracker.logEvent2(AnalyticsTracker.EventType.VIDEOS_REMOVE_BOOKMARK_PRESS, trackingLabel);
                } else {
                    tracker.logEvent2(AnalyticsTracker.EventType.ARTICLES_REMOVE_BOOKMARK_PRESS, trackingLabel);
                }
                    AspApplication.logInfo(TAG, "Removing " + contentId + " from bookmarks");
                // Removal uses the restored user session. Success only logs.
                services.removeSavedContent(activity, UserSession.restoreSession(activity), contentId, new ResponseCallbacks(new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                            AspApplication.logInfo(TAG, "Removed from bookmarks");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Restores the checked icon after a failed removal.
                        setMenuItemChecked(item, true, R.drawable.btn_ab_bookmark);
                        item.setChecked(true);
                            AspApplication.logInfo(TAG, "Unable to remove from bookmarks");
                    }
                }));
            } else {
                // Adding works the same way: checked first, then unchecked again in the error
                // listener if the add fails.
                setMenuItemChecked(item, true, R.drawable.btn_ab_bookmark);
                if (ContentType2.VIDEO.equals(content.getContentType())) {
                    tracker.logEvent2(AnalyticsTracker.EventType.VIDEOS_ADD_BOOKMARK_PRESS, trackingLabel);
                } else {
                    tracker.logEvent2(AnalyticsTracker.EventType.ARTICLES_ADD_BOOKMARK_PRESS, trackingLabel);
                }
                services.addSavedContent(activity, UserSession.restoreSession(activity), contentId, new ResponseCallbacks(new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        AspApplication.logInfo(TAG, "Added from watch later");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            AspApplication.logInfo(TAG, "Unable to add to bookmarks");
                        setMenuItemChecked(item, false, R.drawable.btn_ab_bookmark);
                        item.setChecked(false);
                    }
                }));
            }
            return true;
        }

        return false;
    }

    /**
     * Sets the bookmark icon from the session's favorites. Without a session the item keeps its
     * default state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem bookmarkMenuItem = menu.findItem(R.id.menu_item_bookmark);
        UserSession session = UserSession.restoreSession(activity);
        if (bookmarkMenuItem != null && session != null) {
            setMenuItemChecked(bookmarkMenuItem, session.hasFavorite(contentId), R.drawable.btn_ab_bookmark);
        }
    }

    /**
     * Every resume reloads the content, so returning to the screen refreshes the item and
     * re-places the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());

        // With no player of its own, the fragment adopts the activity's current one. A fullscreen
        // player keeps the action bar hidden.
        if (videoPlayer == null) {
            videoPlayer = getSingleActivity().getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        } else if (videoPlayer != null && videoPlayer.isFullscreen()) {
            SingleActivity a = getSingleActivity();
            if (a != null) {
                a.getSupportActionBar().hide();
            }
        }
        // Registers for player callbacks again, since onDestroyView cleared them.
        if (videoPlayer != null) {
            videoPlayer.setCallback(this);
        }

        if (needsRefresh) {
            refreshAdapter();
        }

        loadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean inForeground = AspApplication.getInstance().isMainProcess();
            AspApplication.logInfo(TAG, "onSaveInstanceState - app in foreground: " + inForeground);
        // When isMainProcess reports false, the player link is dropped during state saving.
        if (!inForeground) {
            releasePlayer();
        }
    }

    /**
     * Detects a tap on the key art for video content and starts header playback. It always returns
     * false, so the list still scrolls and handles the touch.
     */
    private View.OnTouchListener keyArtTouchListener = new View.OnTouchListener() {

        // Y position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a scroll.
        private float y = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                y = event.getY();
            } else if (action == MotionEvent.ACTION_UP) {
                // A tap must move less than 20 px, land above keyArtHeight, and have the first
                // row's top no more than 40 px above keyArtHeight. Example: with keyArtHeight 600,
                // a press at y 300 released at 310 on an unscrolled list (top 600) counts.
                float distance = Math.abs(event.getY() - y);

                View firstChild = listView.getChildAt(0);
                if (firstChild == null) {
                    return false;
                }
                AspApplication.logInfo(TAG, "Distance traveled " + distance + ", Keyart Height: " + keyArtHeight + ", First Child Top: " + firstChild.getTop());
                // Only to be able to click inside of the key art area and just when
                // a video content is the one being clicked.
                if (content == null || !isVideoContent(content)
                    || distance >= 20
                    || event.getY() >= keyArtHeight
                    || firstChild.getTop() < (keyArtHeight - 40)) {
                    return false;
                }
                AspApplication.logInfo(TAG, "Keyart area 'clicked'");
                // With no player of its own yet, the fragment takes the activity's current player
                // before starting.
                if (videoPlayer == null) {
                    videoPlayer = getSingleActivity().getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
                }
                // Cleared so that initVideoPlayback passes autoplay as false for a tap-started
                // player.
                playVideoOnLoad = false;
                initVideoPlayback(content);
            }
            return false;
        }
    };
}
