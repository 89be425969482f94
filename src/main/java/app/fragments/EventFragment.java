/*
 * Shows one event page: an expandable list of event content under a key-art header, a status
 * ribbon and, for live broadcasts, an inline video player. The player is placed over the key art
 * or switched to full screen according to device type and orientation. Data arrives through
 * EventDataLoader observables bound to the fragment lifecycle. loadEventDetails fetches results
 * and then content, and each emission rebinds the views and starts status polling, which
 * AutoPollObserver re-schedules on a timer held in pollDisposable. The event field is the shared
 * state that every loader replaces and every binder reads, so onCreateView must set it from the
 * eventId argument before any loader or layout call. The player is cached with its player type and
 * reused across resume, configuration changes and language switches, while the host activity's
 * requested orientation is changed during playback and restored in onPause.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AdVideoPlayer;
import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker.PageName;
import analytics.ServiceDataLoader;
import analytics.FeatureFlags;
import analytics.ImageCaches;
import analytics.ServiceException;
import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.adapters.EventAdapter;
import app.adapters.EventTabletListAdapter;
import app.adapters.LanguageAdapter;
import app.auth.EventDataLoader;
import app.common.CachedDataLoader;
import app.common.ListPositionState;
import app.common.ScrollHeaderListener;
import app.common.UiUtils;
import app.content.Content;
import app.content.Event;
import app.content.Tour;
import app.content.UserSession;
import app.content.VideoItem;
import app.ui2.AdTags;
import app.ui2.CastHelper;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.EventViews;
import app.ui2.PlayerOrientationHelper;
import app.ui2.ShareHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.fragments.EventDestinationDialogFragment;

import player.AdContainerHost;
import player.AdContentController;
import player.AdHost;
import player.PlayerLifecycleListener;
import player.PlayerListener;
import player.VideoPlayer;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Implements the refresh, ad and player host interfaces itself, so the swipe layout, the ad code
 * and the player all call back into this fragment; most of those callbacks read the event field
 * and the cached videoPlayer directly.
 */
public class EventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdContainerHost, AdHost, PlayerLifecycleListener, PlayerListener, AdContentController {
    private static final String TAG = "EventFragment";
    private static final String AUTO_PLAY_ON_START = "autoPlay";
    /**
     * Decides in refreshEventViews whether a live event starts playing at once or only waits for a
     * tap on the key art; it is set in onCreate from saved state or arguments.
     */
    private boolean autoPlay;
    /**
     * Passed to the player as its autoPlay argument; once autoPlay has been true in onCreate this
     * stays true, because nothing here sets it back to false.
     */
    private boolean autoPlayOnStart;
    private ListPositionState viewStateHelper;
    private ExpandableListView listView;
    /**
     * Width in pixels of the key-art column in the tablet landscape video layout, computed by
     * layoutVideoArea; it stays 0 until then, and positionVideoPlayer skips sizing the player
     * while it is 0.
     */
    private int keyartWidth;
    /**
     * Requested orientation of the host activity when the view was created, written back in
     * onPause to undo the orientation requests made during playback.
     */
    private int initialOrientation;
    private SwipeRefreshLayout swipeLayout;
    private ScrollHeaderListener toolbarCollapser;
    private EventAdapter adapter;
    private View footerLogo;
    private RelativeLayout statusRibbon;
    private SlyAspectRatioViewGroup keyartContainer;
    private SlyImageView keyartImage;
    private View keyartGradient;
    private SlyCircularImageView athleteIcon;
    private SlyTextView languageIcon;
    private SlyTextView alternateEventLink;
    /**
     * Guards openAlternateEvent against repeated taps while its lookup is running; it is cleared
     * when the id is empty and when the lookup errors or completes.
     */
    private boolean alternateLinkBusy;
    private FrameLayout contentContainer;
    private boolean adRefreshPending;
    private VideoPlayer videoPlayer;
    /**
     * Player type chosen for the current locale; together with videoPlayer it caches the player,
     * so getOrCreateVideoPlayer asks the host for a player only when the cache is empty.
     */
    private VideoPlayer.PlayerType playerType;
    private boolean tablet;
    private SingleActivity hostActivity;
    /**
     * True when the last results load reported the event status as ON; AutoPollObserver follows a
     * change of featured event only while this is true.
     */
    private boolean live = false;
    /**
     * Set from the "pc" argument; embedded pages hide the ribbon and key art, canPlayVideo returns
     * false for them and child fragments open in their own panel.
     */
    private boolean embedded;
    private View embeddedContentContainer;
    private Event event;
    private String broadcastId;
    /**
     * Pending timer for the next status poll; each poll result disposes the previous timer before
     * storing a new one, so this field holds at most one live timer.
     */
    private io.reactivex.disposables.Disposable pollDisposable;

    /**
     * Fields start with no auto-play and a non-embedded page; the real values are read from the
     * arguments in onCreate and onCreateView.
     */
    public EventFragment() {
        super();
        footerLogo = null;
        adRefreshPending = false;
        autoPlay = false;
        autoPlayOnStart = false;
        viewStateHelper = new ListPositionState();
        embedded = false;
    }

    /**
     * Returns the shared event that loaders and the poller keep replacing, so before details load
     * a caller can get an Event that carries only its id.
     */
    public Event getCurrentEvent() {
        return event;
    }

    /**
     * Compares only the language part, so a player locale of en_US matches an event locale of
     * en_AU. It reads event.getLocales(), so the event's locales must already be loaded.
     */
    private boolean isLocaleAvailable(Locale locale) {
        for (Locale loc : event.getLocales()) {
            if (loc.getLanguage().equals(locale.getLanguage()))
                return true;
        }
        return false;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Manual refresh used by the ribbon tap and the swipe gesture: it loads the status with the
     * IMMEDIATE data age rather than the one-minute age used for finished events, keeps the newest
     * emission and rebinds the views once the load completes.
     */
    private void refreshEventStatus() {
        ServiceDataLoader dataReader = AspApplication.getInstance().getAppComponent();

        Bundle bundle = buildEventBundle(CachedDataLoader.IMMEDIATE);
        Observable<Event> eventObservable = EventDataLoader.load(getActivity(), dataReader, bundle);

        eventObservable.compose(bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {
                    @Override
                    public void onError(Throwable e) {
                        AspApplication.logError(TAG, "manualPollEventStatus -- Error polling event status " + e);
                        e.printStackTrace();
                        refreshAfterDelay(0);
                        showGenericError(e);
                    }

                    @Override
                    public void onComplete() {
                        AspApplication.logInfo(TAG, "manualPollEventStatus -- onCompleted ");
                        refreshEventViews();

                        // Auto-poll unless event has finished
                        if (!event.isUpcoming() && !event.isLiveBroadcast()) {
                            return;
                        }

                        // Starting a poll here begins a new AutoPollObserver chain; when it
                        // completes it replaces whatever timer pollDisposable already holds.
                        loadEventStatus();
                    }

                    @Override
                    public void onNext(Event e) {
                        // Only the latest emission is kept; the views are rebound once, in
                        // onComplete.
                        event = e;
                    }
                });
    }

    /**
     * Open the alternate event, which is linked by the overlay on the key art.
     */
    private void openAlternateEvent() {
        if (alternateLinkBusy) {
            // previous click is still in progress
            return;
        }
        alternateLinkBusy = true;

        // The link view's tag holds the target event id; an empty or missing tag ends the attempt
        // before any load and releases the busy flag.
        final String eventId = (String) alternateEventLink.getTag();
        if (TextUtils.isEmpty(eventId)) {
            AspApplication.logError(TAG, "onAlternateEventLinkClick: Invalid alternate event Id");
            alternateLinkBusy = false;
            return;
        }

        // Requests the event details, accepting data up to one minute old, only to confirm the
        // event can be loaded; the emitted event is ignored and only the id is handed to the
        // destination dialog.
        ServiceDataLoader dataReader = AspApplication.getInstance().getAppComponent();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_DETAILS);
        bundle.putLong("dataAge", CachedDataLoader.ONE_MINUTE);

        // Check if the event is available
        Observable<Event> eventObservable =
                EventDataLoader.load(getActivity(), dataReader, bundle);

        eventObservable.compose(bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {
                    @Override
                    public void onError(Throwable e) {
                        AspApplication.logError(TAG, "onAlternateEventLinkClick -- Error obtaining event details " + e);
                        e.printStackTrace();
                        refreshAfterDelay(0);
                        showGenericError(e);
                        alternateLinkBusy = false;
                    }

                    @Override
                    public void onComplete() {
                        AspApplication.logInfo(TAG, "onAlternateEventLinkClick -- onCompleted ");
                        Bundle bundle = new Bundle();
                        bundle.putString("eventId", eventId);
                        EventDestinationDialogFragment dialogFragment = new EventDestinationDialogFragment();
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "event_destination_dialog_fragment");
                        alternateLinkBusy = false;
                    }

                    @Override
                    public void onNext(Event e) {

                    }


                });
    }

    /**
     * Places the player for the current device and orientation. Tablet portrait returns the player
     * to its own container, tablet landscape sizes a 16:9 box in the key-art column and centres it
     * vertically, phone portrait leaves full screen and phone landscape enters it. With a non-null
     * player the key art is hidden first in every case.
     */
    private void positionVideoPlayer(VideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            AspApplication.logError(TAG, "videoPlayer is null");
            return;
        }
        // Attaching the event as the player's data lets getPlayerState later match the player to
        // this event by id.
        videoPlayer.setData(event);
        if (keyartContainer != null)
            keyartContainer.setVisibility(View.GONE);

        int orientation = UiUtils.getOrientation(getActivity());
        if (tablet) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                AspApplication.logInfo(TAG, "positionVideoPlayer - tablet portrait");
                videoPlayer.restoreContainer();
                videoPlayer.releaseContainer();
                videoPlayer.setContainerX(0f);

                keyartGradient.setVisibility(View.GONE);
                statusRibbon.setBackgroundResource(R.drawable.gradient_event_status_ribbon);
                return;
            }

            if (!videoPlayer.isFullscreen()) {
                AspApplication.logInfo(TAG, "positionVideoPlayer - tablet landscape");
                final Point screenSize = UiUtils.getScreenSize(hostActivity);

                // keyartWidth is set by the tablet landscape branch of layoutVideoArea; while it
                // is 0 the player is left where it is.
                if (keyartWidth != 0) {
                    // 1.78 approximates 16:9. Example: keyartWidth 1280 gives a 719 px tall video;
                    // with a 1600 px screen, 50 px status bar, 112 px action bar and 64 px ribbon,
                    // verticalSpace is 1374 and the top lands at 687 - 359 + 112 = 440.
                    final int videoHeight = Math.round(keyartWidth / 1.78F);
                    final int actionBarHeight = Math.round(UiUtils.getActionBarSize(hostActivity));
                    final int statusRibbonHeight =
                            Math.round(getResources().getDimension(R.dimen.event_status_ribbon_height));
                    final int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
                    final int verticalSpace = screenSize.y - statusBarHeight - actionBarHeight - statusRibbonHeight;
                    final int videoVerticalPosition = (verticalSpace / 2) - (videoHeight / 2) + actionBarHeight;

                    videoPlayer.setContainerSize(keyartWidth, videoHeight);
                    videoPlayer.setContainerY(videoVerticalPosition);
                    videoPlayer.setContainerX(0f);

                    keyartGradient.setVisibility(View.VISIBLE);
                    statusRibbon.setBackgroundResource(R.drawable.gradient_event_status_ribbon);
                }

            } // else video is in full screen; no need to position
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                AspApplication.logInfo(TAG, "positionVideoPlayer - phone portrait");

                // Reset in case it is already full screen
                videoPlayer.setFullscreen(false);
                videoPlayer.restoreContainer();
                videoPlayer.releaseContainer();
                videoPlayer.setContainerX(0f);
                return;
            }
            AspApplication.logInfo(TAG, "positionVideoPlayer - phone landscape");
            // Phone landscape always plays full screen; leaving it is driven by
            // onConfigurationChanged, exitFullscreen and onPlayerStateChanged.
            videoPlayer.setFullscreen(true);
        }
    }

    /**
     * Puts the page into its video layout and makes taps on the key art start playback.
     * setupActionBar runs first to give the action bar an opaque background and the event title,
     * because the video layout disables the scroll-driven toolbar collapser.
     */
    private void setupKeyartClicks() {
        setupActionBar();
        layoutVideoArea(true);

        final View playbackIconView = getView().findViewById(R.id.event_playback_icon);
        playbackIconView.setVisibility(View.VISIBLE);

        // Treat a short tap on the key art area of the list as a click.
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the y of ACTION_DOWN and is then overwritten on ACTION_UP with the distance
            // the finger moved.
            private float deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    deltaY = event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    deltaY = Math.abs(event.getY() - deltaY);
                    final int firstVisiblePosition = listView.getFirstVisiblePosition();
                    final int kaHeight = keyartContainer.getHeight();
                    AspApplication.logInfo(TAG, "Distance traveled " + deltaY + ", Keyart Height: " + kaHeight + ", First Visible Position " + firstVisiblePosition);

                    // If list view is only scrolling a few pixels, consider it a "click"
                    if (deltaY < 20 && event.getY() < kaHeight && firstVisiblePosition == 0) {
                        AspApplication.logInfo(TAG, "Keyart area 'clicked'");
                        if (isTouchOnLanguageIcon(event)) {
                            AspApplication.logInfo(TAG, "language icon 'clicked'");
                            showLanguageChooser();
                        }

                        if (isTouchOnAlternateLink(event)) {
                            AspApplication.logInfo(TAG, "alternate event link 'clicked'");
                            openAlternateEvent();
                        } else if (canPlayVideo()) {
                            AspApplication.logInfo(TAG, "Beginning Video Playback");
                            startVideoPlayback();
                        }
                    }
                }
                // Returning false passes the event on to the list, so scrolling and child clicks
                // still work.
                return false;
            }
        });

        // A second path: a click delivered to the key-art container itself also starts playback
        // when video is allowed.
        keyartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (canPlayVideo()) {
                    startVideoPlayback();
                }
            }
        });
    }

    /**
     * Acts only while the embedded panel is visible; popping the child back stack synchronously
     * removes the fragment that showFragment added before the panel is hidden.
     */
    private void hideEmbeddedContent() {
        if (embeddedContentContainer.getVisibility() == View.VISIBLE) {
            final FragmentManager fragMgr = getChildFragmentManager();
            fragMgr.popBackStackImmediate();
            embeddedContentContainer.setVisibility(View.GONE);
        }
    }

    private void restoreViewState(Bundle savedState) {
        viewStateHelper.restoreListState(savedState, listView);
    }

    private void saveViewState(Bundle outState) {
        viewStateHelper.saveListState(outState, listView);
    }

    /**
     * Needs hostActivity and event to be set; the drawable's alpha is forced to 0xFF so the bar is
     * fully opaque, and the bar shows the event title with an up arrow.
     */
    public void setupActionBar() {
        ActionBar actionBar = hostActivity.getSupportActionBar();
        Drawable drawable = getResources().getDrawable(R.drawable.asp_actionbar);
        drawable.setAlpha(0xFF);
        actionBar.setBackgroundDrawable(drawable);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(event.getTitle());
    }

    /**
     * Moves the host's pull-to-refresh animation so the video or key art does not hide it. The
     * right margin from the dimension applies only when gravity is exactly Gravity.RIGHT, the
     * tablet landscape case; every other gravity gets 0.
     */
    private void updateProgressBarLayout(int topMargin, int gravity) {
        LinearLayout progressBarLayout = hostActivity.getPtrAnimationContainer();
        FrameLayout.LayoutParams progressBarLayoutParams =
                (FrameLayout.LayoutParams) progressBarLayout.getLayoutParams();
        progressBarLayoutParams.topMargin = topMargin;
        progressBarLayoutParams.rightMargin =
                gravity == Gravity.RIGHT
                        ? Math.round(getResources().getDimension(R.dimen.event_tablet_landscape_live_video_swipe_progress_bar_margin_right))
                        : 0;
        progressBarLayout.setGravity(gravity);
        progressBarLayout.setLayoutParams(progressBarLayoutParams);
        progressBarLayout.requestLayout();
    }

    /**
     * Show the generic screen-level snackbar error.
     */
    private void showGenericError(Throwable e) {
        // The throwable is not inspected; every failure shows the same generic message.
        WslSnackbar.showError(getContext(), getString(R.string.generic_error), 0);
    }

    /**
     * Reports a page view keyed by the tracker's slug for the event id; it is called once event
     * details have loaded.
     */
    private void trackScreenView() {
        final String slug = AspApplication.getInstance().getTracker().eventSlug(event.getId());
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), slug, null);
    }

    /**
     * Does nothing once onDestroyView has nulled listView. Every group is expanded after rebinding
     * because group clicks are consumed in onCreateView, so the user cannot open groups.
     */
    private void refreshAdapter() {
        if (listView != null) {
            adapter.setEvent(event);
            adapter.notifyDataSetChanged();

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Rebinds everything that depends on event: the adapter, the status ribbon, the tablet ribbon
     * padding and the touch handling, then either starts playback or arms the key art. It runs
     * after each emission from loadEventDetails, after each manual refresh and after each poll
     * that keeps this event.
     */
    private void refreshEventViews() {
        // Refresh event content
        refreshAdapter();

        EventViews.bindEventStatusRibbon(getActivity(), getView(), event);
        if (UiUtils.isTablet(hostActivity)) {
            // On tablets the ribbon icon is hidden for athlete events and the ribbon is padded to
            // the adapter's horizontal margin, so its content lines up with the list rows.
            View athleteIcon = statusRibbon.findViewById(R.id.event_status_ribbon_icon);
            athleteIcon.setVisibility(event.isAthleteEvent() ? View.GONE : View.VISIBLE);

            int margin = adapter.getHorizontalMargin();
            int paddingTop = statusRibbon.getPaddingTop();
            int paddingBottom = statusRibbon.getPaddingBottom();
            statusRibbon.setPadding(margin, paddingTop, margin, paddingBottom);
        }
        // Forward list touches to the athlete icon on athlete events
        if (event.isAthleteEvent()) {
            // A View holds a single touch listener, so on live events setupKeyartClicks, reached
            // below, replaces this forwarding listener.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (athleteIcon != null) {
                        athleteIcon.dispatchTouchEvent(event);
                    }
                    return false;
                }
            });
        }
        if (canPlayVideo()) {
            // With autoPlay, startVideoPlayback also calls setupKeyartClicks, so both branches
            // leave the key-art tap handling in place.
            if (autoPlay) {
                startVideoPlayback();
            } else {
                setupKeyartClicks();
            }
        }

        refreshAfterDelay(1000); // give load indicator time to  spin for a bit
    }

    /**
     * Adjust the key art, content column, list header and progress bar to whether a
     * video is shown.
     */
    private void layoutVideoArea(boolean hasVideo) {
        // Stays 0 in the tablet landscape video branch, where the key art fills the column height
        // instead of following a ratio.
        float aspectRatio = 0;
        final int orientation = UiUtils.getOrientation(getActivity());
        final boolean isTabletLandscape =
                tablet && orientation == Configuration.ORIENTATION_LANDSCAPE;
        final Point screenSize = UiUtils.getScreenSize(getActivity());
        final int actionBarHeight = UiUtils.getActionBarSize(hostActivity);

        FrameLayout.LayoutParams keyartParams =
                (FrameLayout.LayoutParams) keyartContainer.getLayoutParams();
        FrameLayout.LayoutParams contentParams =
                (FrameLayout.LayoutParams) contentContainer.getLayoutParams();

        final float statusRibbonHeight =
                getResources().getDimension(R.dimen.event_status_ribbon_height);

        // The video layout disables the scroll-driven toolbar collapse; the no-video branch turns
        // it back on.
        if (hasVideo) {
            if (toolbarCollapser != null) {
                toolbarCollapser.setEnabled(false);
            }

            if (tablet && isTabletLandscape) {
                if (!embedded) {
                    /*
                    Tablets landscape video:
                        - key art is on left
                        - event content is on the right
                    */
                    final int contentWidth = Math.round(getResources().getDimension(R.dimen.event_tablet_landscape_live_video_content_column_width));
                    // E.g. a 1920 px wide screen with a 640 px content column leaves a 1280 px
                    // key-art column, which positionVideoPlayer then uses as the video width.
                    keyartWidth = screenSize.x - contentWidth;

                    AspApplication.logInfo(TAG, "Content column width: " + contentWidth +
                            ", Keyart column width: " + keyartWidth);

                    // FrameLayout's LayoutParams
                    keyartParams.width = keyartWidth;
                    keyartParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    keyartContainer.setAspectRatio(aspectRatio);
                    keyartContainer.setLayoutParams(keyartParams);
                    keyartContainer.requestLayout();

                    keyartImage.setAspectRatio(aspectRatio);
                    keyartImage.setLayoutParams(keyartParams);
                    keyartImage.requestLayout();

                    contentParams.width = contentWidth;
                    contentContainer.setLayoutParams(contentParams);
                    // The content column is shifted right by the key-art width rather than being
                    // laid out beside it, since a FrameLayout stacks its children.
                    contentContainer.setTranslationX(keyartWidth);
                    contentContainer.requestLayout();

                    // The list header only has to clear the action bar here, because the key art
                    // sits beside the list rather than above it.
                    adapter.setKeyArtHeight(actionBarHeight);
                    adapter.notifyDataSetChanged();

                    updateProgressBarLayout(actionBarHeight, Gravity.RIGHT);
                }
            } else {
                /*
                Phones and portrait tablets:
                    - key art area holds a 16:9 video plus action bar and status ribbon
                */
                final float videoHeight = UiUtils.getScreenWidthDp(hostActivity, 1.78F);
                // Screen width divided by the combined height of action bar, video and ribbon.
                // E.g. width 1080, action bar 168, video 607 and ribbon 96 give 1080 / 871 ≈ 1.24.
                // The division is done in float because videoHeight is a float.
                aspectRatio = screenSize.x / (actionBarHeight + videoHeight + statusRibbonHeight);
                // The status ribbon is the strip under the video.
                ((FrameLayout.LayoutParams) statusRibbon.getLayoutParams()).topMargin = Math.round(videoHeight);

                // keyartContainer's LayoutParams
                keyartParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                keyartContainer.setLayoutParams(keyartParams);
                keyartContainer.setAspectRatio(aspectRatio);
                keyartContainer.requestLayout();

                keyartImage.setLayoutParams(keyartParams);
                keyartImage.setAspectRatio(aspectRatio);
                keyartImage.requestLayout();

                contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentContainer.setLayoutParams(contentParams);
                contentContainer.setTranslationX(0);
                contentContainer.requestLayout();

                // On a non-embedded page in landscape, the adapter's key-art height is left
                // unchanged.
                if (embedded) {
                    /*
                     Keyart is not used in embedded fragments
                     */
                    adapter.setKeyArtHeight(0);
                } else if (getActivity().getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    adapter.setKeyArtHeight(UiUtils.getScreenWidthDp(hostActivity, aspectRatio));
                }
                adapter.notifyDataSetChanged();

                // The progress bar drops below the action bar plus the video, so it appears under
                // the player.
                updateProgressBarLayout(actionBarHeight + (int) videoHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

        } else {
            if (embedded) {
                // Embedded fragments only keep a key art area as tall as the status ribbon.
                aspectRatio = screenSize.x / statusRibbonHeight;
            } else {
                // Without video the key art uses a fixed ratio from getVideoAspectRatio; e.g. 1.14
                // on phones gives a 1080 px wide phone a header about 947 px tall.
                aspectRatio = getVideoAspectRatio();
            }
            keyartParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            keyartContainer.setLayoutParams(keyartParams);
            keyartContainer.setAspectRatio(aspectRatio);
            keyartContainer.requestLayout();

            keyartImage.setLayoutParams(keyartParams);
            keyartImage.setAspectRatio(aspectRatio);
            keyartImage.requestLayout();

            adapter.setKeyArtHeight(UiUtils.getScreenWidthDp(hostActivity, aspectRatio));
            adapter.notifyDataSetChanged();

            if (toolbarCollapser != null) {
                toolbarCollapser.setEnabled(true);
            }

            // Reset the progress bar position
            updateProgressBarLayout(actionBarHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

    }

    /**
     * Hit test in screen coordinates, so it works with the raw positions of touches taken from the
     * list. The 20 px margin extends only past the right and bottom edges: a view at (100, 200)
     * sized 80 by 40 accepts x from 100 to 200 and y from 200 to 260.
     */
    private boolean isTouchOnAlternateLink(MotionEvent event) {
        if (alternateEventLink != null && alternateEventLink.isShown()) {
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();
            final int[] rawLoc = new int[2];

            // Hit testing uses 20px of extra padding around this TextView.
            alternateEventLink.getLocationOnScreen(rawLoc);

            final float x = rawLoc[0];
            final float y = rawLoc[1];
            final float xEnd = x + (20 + alternateEventLink.getWidth());
            final float yEnd = y + (20 + alternateEventLink.getHeight());

            return (rawX >= x && rawX <= xEnd && rawY >= y && rawY <= yEnd);
        }

        return false;
    }

    /**
     * Starts one poll cycle: finished events accept data up to one minute old, while upcoming or
     * live ones request IMMEDIATE data. The AutoPollObserver schedules the next cycle itself, so
     * this is the entry point of the whole polling loop.
     */
    private void loadEventStatus() {
        Long dataAge;
        if (!event.isUpcoming() && !event.isLiveBroadcast()) {
            dataAge = CachedDataLoader.ONE_MINUTE;
        } else {
            dataAge = CachedDataLoader.IMMEDIATE;
        }

        ServiceDataLoader dataReader = AspApplication.getInstance().getAppComponent();

        Bundle bundle = buildEventBundle(dataAge);
        EventDataLoader.load(getActivity(), dataReader, bundle)
                .compose(bindToLifecycle())
                .subscribe(new AutoPollObserver());
    }

    /**
     * Build the request arguments for the status of the event on this page.
     *
     * @param dataAge the maximum allowable age of event data
     * @return the request arguments
     */
    private Bundle buildEventBundle(Long dataAge) {
        // Needs event to be set; the current heat ids are joined with commas, e.g. heats h1 and h2
        // become "h1,h2".
        Bundle bundle = new Bundle();
        bundle.putString("eventId", event.getId());
        bundle.putString("heatIds", TextUtils.join(",", event.getCurrentHeatIds()));
        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_STATUS);
        bundle.putLong("dataAge", dataAge);

        return bundle;
    }

    /**
     * Width-to-height ratio of the key art without video: 2.67 on tablets in landscape, 1.78
     * (about 16:9) on tablets in portrait and 1.14 on phones.
     */
    private float getVideoAspectRatio() {
        final int orientation = UiUtils.getOrientation(getActivity());
        if (tablet) {
            return orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? 2.67F
                    : 1.78F;
        }

        return 1.14F;
    }

    /**
     * Returns the cached player when there is one. Otherwise it asks the host for a player of the
     * cached type or, with no type yet and a live broadcast, derives the type from the broadcast
     * for the event's locale. A newly obtained player gets this fragment as its callback, while
     * the cached one returns before that step. The result is null for a non-live event with no
     * cached type.
     */
    private VideoPlayer getOrCreateVideoPlayer() {
        if (videoPlayer != null) {
            return videoPlayer;
        } else if (playerType != null) {
            videoPlayer = hostActivity.getVideoPlayer(playerType);
        } else {
            if (event.isLiveBroadcast()) {
                playerType = event.getBroadcast().getPlayerType(event.getLocale());
                videoPlayer = hostActivity.getVideoPlayer(playerType);
                videoPlayer.setLocale(event.getLocale());
            }
        }

        if (videoPlayer != null) {
            videoPlayer.setCallback(this);
        }

        return videoPlayer;
    }

    /**
     * Entry point for playback. It obtains the player and settles its locale; if the player
     * already shows this event's broadcast it only repositions it and refreshes the mid-roll ad
     * tag. Otherwise it pauses any other video, builds the argument bundle, hands it to the player
     * and then chooses the requested orientation.
     */
    private void startVideoPlayback() {
        setupKeyartClicks();
        VideoPlayer videoPlayer;

        videoPlayer = getOrCreateVideoPlayer();

        if (videoPlayer == null) {
            AspApplication.logError(TAG, "Video player null for video player type: " + playerType);
            WslSnackbar.showError(getContext(), getResources().getString(R.string.generic_error_video), 0);
            return;
        }

        videoPlayer.setPlaybackController(this);
        videoPlayer.onFullscreenChanged(true);

        if (event.hasMultipleLocales()) {
            // Set locale to the user locale if it is available
            // Use event's default locale otherwise
            if (videoPlayer.getLocale() == null) {
                // The user locale is used only if the event lists its language and has a broadcast
                // id for it; otherwise the event's default locale is used. A locale already set on
                // the player is kept.
                Locale locale = UserSession.getUserLocale(getActivity());
                String userBroadcastId = event.getTitleFor(locale);

                if (isLocaleAvailable(locale) && userBroadcastId != null) {
                    videoPlayer.setLocale(locale);
                } else {
                    AspApplication.logError(TAG, "User locale not available in broadcast locales. Using default locale.");
                    videoPlayer.setLocale(event.getLocale());
                }
            }

            // Shows the language icon through onPlayerStateChanged.
            onPlayerStateChanged(VideoPlayer.PlayerState.STATE_MULTIPLE_LANGUAGES_AVAILABLE);
        }

        // The broadcast id depends on the locale, so it must be read after the locale is settled
        // above.
        broadcastId = event.getTitleFor(videoPlayer.getLocale());

        if (isPlayerShowingBroadcast(videoPlayer)) {
            // Already showing this broadcast; make sure it is positioned correctly
            positionVideoPlayer(videoPlayer);

            // initialScreen holds the content ad URL built in loadEventDetails; it stays empty
            // until those details have loaded.
            if (videoPlayer instanceof AdVideoPlayer && !TextUtils.isEmpty(initialScreen)) {
                // Update ad tag url with the new ad url target
                String adTagUrl = videoPlayer.buildAdTagUrl(initialScreen, VideoPlayer.AdBreakType.MIDROLL);
                if (!TextUtils.isEmpty(adTagUrl) && !adTagUrl.equals(videoPlayer.getAdTagUrl())) {
                    videoPlayer.setAdTagUrl(adTagUrl);
                    // The new ad tag takes effect when the player next resumes.
                    videoPlayer.setReloadOnResume(true);
                }
            }

            videoPlayer.setVisibility(View.VISIBLE);
            AspApplication.logInfo(TAG, "Player is already playing the broadcast");
            return;
        }

        AspApplication.logInfo(TAG, "initVideoPlayback - Broadcast ID: " + broadcastId +
                ", Locale: " + videoPlayer.getLocale());

        // A player that is showing another video is paused before it is given this broadcast.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }

        Bundle playerArgs = new Bundle();
        // E.g. day 2 of a 9-day window ends in "day 2 of 9"; Locale.US keeps the digits in ASCII
        // whatever the user's locale.
        playerArgs.putString("title",
                String.format(Locale.US, "%d %s day %d of %d",
                        event.getYear(), event.getTitle(), event.getCurrentWindowDayNumber(), event.getWindowNumDays()));
        Content content = event.getBroadcast();
        if (content != null) {
            playerArgs.putString("contentId", content.getId());
        }
        playerArgs.putString("description", event.getDescription());
        playerArgs.putString("keyart", event.getHorizontalKeyArtUrl());
        playerArgs.putString("webimage0", event.getKeyArtSquareImageUrl());
        playerArgs.putString("webimage1", event.getKeyArtVerticalImageUrl());
        playerArgs.putBoolean("autoPlay", autoPlayOnStart);
        playerArgs.putString("videoId", broadcastId);
        playerArgs.putSerializable("provider", event.getVideoSource(videoPlayer.getLocale()));
        playerArgs.putInt("videoType", 2);

        playerArgs.putString("parentClass", EventFragment.class.getCanonicalName());
        playerArgs.putBundle("parentArgs", getArguments());

        playerArgs.putString("adTagUrl", initialScreen);

        videoPlayer.setRequestParams(((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader())
                .getGoogleTagManagerSettings(AspApplication.getInstance().getTracker().eventSlug(event.getId())));

        AspApplication.logInfo(TAG, "initVideoPlayback - positionVideoPlayer");

        // Positioning happens before setArguments, so even if setArguments throws, the player is
        // placed and the key art is hidden.
        positionVideoPlayer(videoPlayer);

        try {
            videoPlayer.setArguments(playerArgs, event);

            // EMBED players keep the activity in portrait; other types follow the sensor, so
            // rotating to landscape reaches full screen through onConfigurationChanged.
            if (VideoPlayer.PlayerType.EMBED.equals(videoPlayer.getPlayerType())) {
                getSingleActivity().setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (ServiceException e) {
            // Unable to retrieve video playback details
            Bundle params = new Bundle();
            // The failure is logged as a video_playback_error analytics event carrying the
            // exception message, then the video error snackbar is shown.
            params.putString("error", e.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", params);
            WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
        }

    }

    /**
     * Determines whether a video can be played on this event. Can be played for live events
     * when not in embedded mode.
     *
     * @return whether video can be integrated.
     */
    private boolean canPlayVideo() {
        if (embedded) {
            return false;
        }

        return event.isLiveBroadcast();
    }

    /**
     * Determine if the active player instance is showing the event livestream
     *
     * @param vp the player to check, may be null
     * @return whether the player shows the broadcast for its current locale
     */
    private boolean isPlayerShowingBroadcast(VideoPlayer vp) {
        if (vp == null)
            return false;

        // The id is looked up for the player's own locale, so a language change that yields a
        // different id makes this check fail and startVideoPlayback reloads the player.
        final String curBroadcastId = event.getTitleFor(vp.getLocale());
        return vp.isCurrentVideo(curBroadcastId);
    }

    /**
     * The same screen-space hit test as isTouchOnAlternateLink, applied to the language icon.
     */
    private boolean isTouchOnLanguageIcon(MotionEvent event) {
        if (languageIcon != null && languageIcon.isShown()) {
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();
            final int[] rawLoc = new int[2];

            // Hit testing uses 20px of extra padding around this TextView.
            languageIcon.getLocationOnScreen(rawLoc);

            final float x = rawLoc[0];
            final float y = rawLoc[1];
            final float xEnd = x + (20 + languageIcon.getWidth());
            final float yEnd = y + (20 + languageIcon.getHeight());

            return (rawX >= x && rawX <= xEnd && rawY >= y && rawY <= yEnd);
        }

        return false;
    }

    /**
     * Loads results with a five-minute data age in a first subscription that fills in the title,
     * key art, tracking, ribbon, forecast and ad page. A second subscription concatenates the
     * results and content loads, and each of its emissions replaces event, rebinds the views and
     * starts a status poll. It is called from onResume and after configuration changes.
     */
    private void loadEventDetails() {
        ServiceDataLoader dataReader = AspApplication.getInstance().getAppComponent();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", event.getId());

        // Get the event results first, then the event content
        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_RESULTS);
        bundle.putLong("dataAge", CachedDataLoader.FIVE_MINUTES);
        Observable<Event> eventObservable = EventDataLoader.load(getActivity(), dataReader, bundle);

        eventObservable.compose(bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {

                    @Override
                    public void onError(Throwable e) {
                        refreshAfterDelay(0);
                        showGenericError(e);
                    }

                    @Override
                    public void onComplete() {
                        AspApplication.logInfo(TAG, "onCompleted -- event details");

                        hostActivity.getSupportActionBar().setTitle(event.getTitle());

                        // Tablets use the horizontal key art and phones the square one; a null URL
                        // leaves the previous image in place.
                        String keyArtUrl = tablet ? event.getHorizontalKeyArtUrl() : event.getKeyArtSquareImageUrl();
                        if (keyArtUrl != null) {
                            keyartImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(getActivity()));
                        }

                        // Track screen view
                        trackScreenView();

                        EventViews.bindEventStatusRibbon(getActivity(), getView(), event);
                        // Live pages get their list refresh from refreshEventViews; other pages
                        // notify the adapter here.
                        if (!canPlayVideo() && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // The forecast is loaded only for finished events.
                        if (event != null && event.isFinished()) {
                            loadEventForecast();
                        }

                        VideoItem broadcast = event.getBroadcast();
                        // isLive here means the event has a broadcast item, not that its status is
                        // ON.
                        boolean isLive = (broadcast != null);
                        Tour tourEvent = event.getTourEvent();

                        // The ad tag needs a tour code, e.g. tour "CT" gives "events/ct/" plus the
                        // keyword slug of the event name; without one no page is opened.
                        if (tourEvent != null && !TextUtils.isEmpty(tourEvent.getCode())) {
                            String tourTag = String.format(Locale.US, "events/%s/%s",
                                    tourEvent.getCode().toLowerCase(),
                                    AdTags.toKeywordSlug(event.getTitle(), true));

                            // Stored in initialScreen so startVideoPlayback can pass it as the
                            // player's ad tag; the same URL drives the list's ad and the page
                            // opened below.
                            initialScreen = AdTags.buildContentAdUrl(tourTag, isLive, broadcast, null);
                            adapter.setAdUnitId(initialScreen);
                            adapter.refreshAd();

                            openPage(initialScreen);
                        }
                    }

                    @Override
                    public void onNext(Event e) {
                        event = e;
                        // live is taken from the status in the results load and gates the
                        // featured-event switch in AutoPollObserver.
                        live = Event.EventStatus.ON.equals(event.getStatus());
                    }
                });

        // Get event content after the event results have been processed.
        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_CONTENT_BATCH);
        Observable<Event> eventContentObservable = EventDataLoader.load(getActivity(), dataReader, bundle);

        // concat subscribes to the content load only after the results load completes, so content
        // always arrives after results.
        Observable<Event> concatenatedObservable = Observable.concat(eventObservable, eventContentObservable);

        concatenatedObservable.compose(bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {
                    @Override
                    public void onError(Throwable e) {
                        AspApplication.logError(TAG, "concatenatedObservable -- onError " + e);
                        showGenericError(e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Event e) {
                        // Each emission, results first and then content, triggers a full rebind
                        // and a new poll cycle.
                        event = e;
                        refreshEventViews();

                        loadEventStatus();
                    }
                });
    }

    /**
     * Loads forecast data into the event with a five-minute data age and refreshes the list once
     * the load completes.
     */
    private void loadEventForecast() {
        ServiceDataLoader dataReader = AspApplication.getInstance().getAppComponent();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", event.getId());

        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_FORECAST);
        bundle.putLong("dataAge", CachedDataLoader.FIVE_MINUTES);
        Observable<Event> eventObservable = EventDataLoader.load(getActivity(), dataReader, bundle);

        eventObservable.compose(bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {

                    @Override
                    public void onError(Throwable e) {
                        showGenericError(e);
                    }

                    @Override
                    public void onComplete() {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Event e) {
                        event = e;
                    }
                });
    }

    /**
     * Returns whether this fragment is in "full screen mode": embedded content is showing,
     * a phone is in landscape, or on tablets the video is in full screen.
     *
     * @return whether the page is in full screen mode
     */
    @Override
    public boolean isFullscreen() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (embeddedContentContainer != null &&
                embeddedContentContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        // On phones full screen simply means landscape; on tablets the player's own full-screen
        // flag decides.
        if (!UiUtils.isTablet(activity))
            return UiUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE;

        VideoPlayer vp = videoPlayer;
        return vp != null && vp.isFullscreen();
    }

    /**
     * Mini player is not allowed on this page.
     *
     * @return false
     */
    public boolean allowsMiniPlayer() {
        return false;
    }

    /**
     * Display a chooser for the list of languages available to the current event
     */
    public void showLanguageChooser() {
        // Builds a dialog listing the event's locales and returns without showing anything when
        // the list is empty.
        final FragmentActivity context = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final SurfDataReader dataReader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
        builder.setIcon(R.drawable.wsl_logo);
        final List<Locale> languages = event.getLocales();

        if (languages.size() == 0) {
            return;
        }

        // One label is added per locale in list order, so a dialog position indexes straight into
        // languages.
        final LanguageAdapter adapter = new LanguageAdapter(context, android.R.layout.select_dialog_item);
        for (final Locale lang : languages) {
            // Prefers the data reader's translated name and falls back to the locale's own display
            // language.
            final String translatedLanguage = dataReader.getLanguageName(lang.getLanguage());
            if (!TextUtils.isEmpty(translatedLanguage)) {
                adapter.add(translatedLanguage);
            } else {
                adapter.add(lang.getDisplayLanguage());
            }
        }

        VideoPlayer videoPlayer = getOrCreateVideoPlayer();
        Locale curLang = videoPlayer != null ? videoPlayer.getLocale() : null;
        // Marks the player's current locale as selected; it is null when there is no player.
        adapter.setSelectedLocale(curLang);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int position) {
                final Locale lang = languages.get(position);

                // Each language may need a different player type; when it differs from the cached
                // one, the cached player is dropped and a player of the new type is fetched.
                VideoPlayer.PlayerType playerType = event.getBroadcast().getPlayerType(lang);

                AspApplication.logInfo(TAG, "languageChooserDialog - Player Type: " + playerType +
                        ", Locale: " + lang);

                VideoPlayer videoPlayer = getOrCreateVideoPlayer();

                if (playerType != null && !playerType.equals(EventFragment.this.playerType)) {
                    EventFragment.this.playerType = playerType;
                    EventFragment.this.videoPlayer = null;
                    videoPlayer = getOrCreateVideoPlayer();

                    if (videoPlayer != null) {
                        videoPlayer.setLocale(lang);
                    }
                }


                if (videoPlayer != null) {
                    // Set again so the locale also applies when the player type did not change.
                    videoPlayer.setLocale(lang);
                    AspApplication.logInfo(TAG, "Language chosen " + lang.getLanguage());
                    // Updates the language icon before playback restarts with the new locale.
                    onPlayerStateChanged(VideoPlayer.PlayerState.STATE_LANGUAGE_SELECTED);

                    // Restart playback with the chosen locale
                    startVideoPlayback();
                }

                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Check the player state to see if it can be minimized or hidden.
     *
     * @return a PlayerState for the video player.
     */
    @Override
    public VideoPlayer.PlayerState getPlayerState() {
        // Besides returning the state, this hides the key art. STATE_DEFAULT means no host, no
        // player, or a player showing a different event; a playing player or a loaded cast session
        // asks to be minimized, and anything else asks to be hidden.
        if (hostActivity == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }
        // Hide keyart
        if (keyartContainer != null)
            keyartContainer.setVisibility(View.GONE);

        VideoPlayer vp = getOrCreateVideoPlayer();
        if (vp == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }

        Object dataSrc = vp.getData();
        boolean hasDataSrc = dataSrc instanceof Event
                && ((Event) dataSrc).getId().equals(event.getId());
        if (!hasDataSrc) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }

        if (vp.isPlaying()) {
            return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
        }

        if (CastHelper.isConnected() && CastHelper.isRemoteMediaLoaded()) {
            return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
        }

        return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
    }

    /**
     * The ad view comes from the adapter; it is null before onCreateView has created the adapter.
     */
    @Override
    public WslAdView getAdView() {
        if (adapter != null) {
            return adapter.getAdView();
        }

        return null;
    }

    /**
     * Embedded pages leave the host's action bar alone.
     */
    public void restoreActionBar() {
        if (embedded) {
            return;
        }

        UiUtils.setUpActionBarHome(getSingleActivity());

        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setTitle(event.getTitle());
        actionBar.setDisplayShowTitleEnabled(true);

        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    /**
     * Reloads the list ad only when one exists, and notifies the adapter so the reloaded view is
     * drawn.
     */
    public void refreshAdView() {
        if (adapter != null) {
            WslAdView adView = adapter.getAdView();

            if (adView != null) {
                adView.reload();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Leaves full screen in priority order: an open embedded panel is closed first, phones in
     * landscape request portrait, and tablets turn off the player's own full screen.
     */
    @Override
    public void exitFullscreen() {
        if (embeddedContentContainer != null &&
                embeddedContentContainer.getVisibility() == View.VISIBLE) {
            hideEmbeddedContent();
            return;
        }

        Activity activity = getActivity();
        if (!UiUtils.isTablet(activity)) {
            final int orientation = UiUtils.getOrientation(activity);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
            return;
        }

        VideoPlayer vp = videoPlayer;
        if (vp != null && vp.isFullscreen()) {
            videoPlayer.setFullscreen(false);
        }
    }

    /**
     * Ads are not suppressed on this page.
     *
     * @return whether ads should be suppressed.
     */
    public boolean shouldSuppressAds() {
        return false;
    }

    /**
     * Analytics page name for this screen. See {@link PageName}.
     *
     * @return page name.
     */
    @Override
    public PageName getPageName() {
        return PageName.EVENT;
    }

    @Override
    public void onPlayerAttached() {
    }

    @Override
    public void onPlayerDetached() {

    }

    /**
     * Repositions the player, updates the language icon or restores the key art
     * according to the player state.
     */
    @Override
    public void onPlayerStateChanged(final VideoPlayer.PlayerState state) {
        AspApplication.logInfo(TAG, "onPlayerStateChange - " + state);
        // The not-fullscreen path differs by device: tablets only reposition, while phones also
        // manage the orientation lock.
        if (VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN.equals(state)) {

            AspApplication.logInfo(TAG, "onPlayerStateChange - Player Not Full Screen. Will Reposition.");
            if (!UiUtils.isTablet(getActivity())) {
                // Phones lock to portrait and release the lock after a delay
                if (PlayerOrientationHelper.shouldSuppressPortraitLock(hostActivity, videoPlayer) == false) {
                    hostActivity.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
                final int orientation = UiUtils.getOrientation(hostActivity);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionVideoPlayer(getOrCreateVideoPlayer());
                }
                // After 5 seconds the portrait lock is replaced by the player type's normal
                // policy, so the user can rotate again; this is skipped once the fragment is no
                // longer added.
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!EventFragment.this.isAdded()) {
                            return;
                        }
                        if (VideoPlayer.PlayerType.EMBED.equals(videoPlayer.getPlayerType())) {
                            getSingleActivity().setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                        } else {
                            getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                }, 5000);
            } else {
                AspApplication.logInfo(TAG, "onPlayerStateChange - positionVideoPlayer");
                positionVideoPlayer(getOrCreateVideoPlayer());
            }
        }

        if (VideoPlayer.PlayerState.STATE_MULTIPLE_LANGUAGES_AVAILABLE.equals(state) ||
                VideoPlayer.PlayerState.STATE_LANGUAGE_SELECTED.equals(state)) {
            VideoPlayer videoPlayer = getOrCreateVideoPlayer();
            Locale locale = videoPlayer != null ? videoPlayer.getLocale() : null;
            AspApplication.logInfo(TAG, "onPlayerStateChange - current locale: " + locale);
            // The icon shows only when the player's locale is one of the event's languages, as an
            // upper-case code, e.g. "en" becomes "EN".
            if (locale == null) {
                languageIcon.setVisibility(View.GONE);
            } else if (!isLocaleAvailable(locale)) {
                languageIcon.setVisibility(View.GONE);
            } else {
                AspApplication.logInfo(TAG, "onPlayerStateChange - current language " + locale.getLanguage());
                languageIcon.setText(locale.getLanguage().toUpperCase());
                languageIcon.setVisibility(View.VISIBLE);
            }
        }

        // On a playback error the key art and play icon come back, so the user can tap to try
        // again.
        if (VideoPlayer.PlayerState.STATE_ERROR.equals(state)) {
            View playbackIconView = getView().findViewById(R.id.event_playback_icon);
            if (playbackIconView != null)
                playbackIconView.setVisibility(View.VISIBLE);
            if (keyartContainer != null)
                keyartContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the system when the device configuration changes while
     * your component is running. Repositions the video player, if any.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoPlayer == null) {
            // expected when user has not chosen to play video
            return;
        }

        SingleActivity activity = getSingleActivity();
        // When orientation switches are suppressed, the layout is redone only for a locked full
        // screen, the player is repositioned and details are not reloaded.
        if (PlayerOrientationHelper.shouldSuppressOrientationSwitch(activity, videoPlayer)) {
            if (activity != null && activity.isFullscreenLocked()) {
                layoutVideoArea(true);
            }
            positionVideoPlayer(videoPlayer);
            return;
        }

        // Otherwise orientation decides full screen: portrait leaves it and repositions the
        // player, landscape enters it, and other values change nothing before the reload.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                videoPlayer.setFullscreen(false);
                positionVideoPlayer(videoPlayer);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                videoPlayer.setFullscreen(true);
                break;
        }
        // The reload runs after every handled change, and through loadEventDetails it also rebinds
        // the views and restarts polling.
        loadEventDetails();
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // autoPlay defaults to true from the arguments and to false from saved state.
        if (savedInstanceState != null) {
            autoPlay = savedInstanceState.getBoolean(AUTO_PLAY_ON_START, false);
        } else if (getArguments() != null) {
            final Bundle arguments = getArguments();
            autoPlay = arguments.getBoolean(AUTO_PLAY_ON_START, true);
            // Never autoplay again unless caught by statement above
            arguments.putBoolean(AUTO_PLAY_ON_START, false);
        }
        // autoPlayOnStart is only ever raised here, so a later false autoPlay does not turn it
        // off.
        if (autoPlay) {
            autoPlayOnStart = true;
        }
    }


    /**
     * Inflate the event menu.
     *
     * @param menu     The options menu in which you place your items.
     * @param inflater the menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AspApplication.logInfo("EventFragmentMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.event_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // hostActivity, tablet and the initial orientation are captured first because most of the
        // layout code below reads them.
        hostActivity = getSingleActivity();
        tablet = UiUtils.isTablet(hostActivity);
        initialOrientation = hostActivity.getRequestedOrientation();

        final Bundle args = getArguments();
        String eventId = args.getString("eventId");

        if (eventId == null) {
            // no event to show
            return null;
        }

        embedded = args.getBoolean("pc", false);

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_event_id", eventId);

        // Embedded pages get no options menu.
        if (!embedded) {
            setHasOptionsMenu(true);
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);

        // Only the id is known at this point; the title and other details arrive later from
        // loadEventDetails, which onResume starts.
        event = new Event(eventId);

        AspApplication.logInfo(TAG, "onCreateView: Event Name -- " + event.getTitle() + ", Event Id: " + eventId);

        keyartImage = (SlyImageView) rootView.findViewById(R.id.event_keyart);
        keyartGradient = rootView.findViewById(R.id.content_video_keyart_gradient);
        // Tablets use the tablet adapter; both adapters receive the embedded flag.
        adapter = tablet
                ? new EventTabletListAdapter(hostActivity, embedded)
                : new EventAdapter(hostActivity, embedded);

        listView = (ExpandableListView) rootView.findViewById(R.id.event_listview);
        footerLogo = inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        // Added below as a non-selectable footer and kept invisible.
        footerLogo.setLayoutParams(getHeaderLayoutParams());

        if (embedded) {
            // Hide keyart image; its region is kept for the layout.
            keyartImage.setVisibility(View.INVISIBLE);

            embeddedContentContainer = rootView.findViewById(R.id.embedded_child_content_container);
            final View embeddedContentPanel =
                    rootView.findViewById(R.id.embedded_child_content);

            final int actionBarHeight = UiUtils.getActionBarSize(getContext());
            LinearLayout.LayoutParams panelLayoutParams =
                    (LinearLayout.LayoutParams) embeddedContentPanel.getLayoutParams();
            // A negative top margin pulls the child panel up by one action-bar height.
            panelLayoutParams.topMargin = -actionBarHeight;
            embeddedContentPanel.setLayoutParams(panelLayoutParams);

            View backBtn = rootView.findViewById(R.id.embedded_content_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmbeddedContent();
                }
            });

            // Set the fragment opener on the adapter to allow embedded fragments to load further fragments
            adapter.setFragmentOpener(new EventAdapter.FragmentOpener() {
                @Override
                public void showFragment(SingleActivityFragment fragment, String title) {
                    TextView titleView = (SlyTextView) getView().findViewById(R.id.embedded_content_title);
                    if (titleView != null) {
                        // A null title shows as empty text.
                        title = TextUtils.isEmpty(title)
                                ? ""
                                : title;
                        titleView.setText(title);
                    }

                    embeddedContentContainer.setVisibility(View.VISIBLE);

                    final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    // Added to the back stack so hideEmbeddedContent can remove it with a pop.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.embedded_child_content, fragment);
                    transaction.commit();
                }
            });
        }

        footerLogo.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerLogo, null, false);
        listView.setAdapter(adapter);


        // Consuming every group click keeps the groups expanded, and refreshAdapter expands them
        // all.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                return true;
            }
        });

        // Child row clicks are handled by the adapter itself.
        listView.setOnChildClickListener(adapter);

        statusRibbon = (RelativeLayout) rootView.findViewById(R.id.event_status_ribbon);
        // Tapping the ribbon triggers the same manual refresh as the swipe gesture.
        statusRibbon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AspApplication.logInfo(TAG, "Ribbon Click");
                refreshEventStatus();
            }
        });

        keyartContainer = (SlyAspectRatioViewGroup) rootView.findViewById(R.id.event_keyart_container);

        // Embedded pages hide the ribbon and key-art gradient and clear the container background;
        // full pages instead get a ScrollHeaderListener over the key art and list that keeps the
        // title shown.
        if (embedded) {
            statusRibbon.setVisibility(View.GONE);
            keyartContainer.setBackgroundResource(0);

            final View keyartGradient = rootView.findViewById(R.id.event_keyart_gradient);
            if (keyartGradient != null) {
                keyartGradient.setVisibility(View.GONE);
            }
        } else {
            // Header scroll handling, not used for embedded screens
            toolbarCollapser = new ScrollHeaderListener(getSingleActivity().getSupportActionBar(),
                    getResources().getDrawable(R.drawable.asp_actionbar),
                    rootView.findViewById(R.id.event_toolbar_shadow),
                    keyartContainer,
                    listView,
                    event.getTitle());
            toolbarCollapser.setKeepTitle(true);
        }

        athleteIcon = (SlyCircularImageView) rootView.findViewById(R.id.event_status_ribbon_athlete_icon);
        // Made clickable so touches forwarded from the list on athlete events are handled.
        athleteIcon.setClickable(true);

        languageIcon = (SlyTextView) rootView.findViewById(R.id.event_status_ribbon_language_icon);
        alternateEventLink = (SlyTextView) rootView.findViewById(R.id.event_status_alternate_event_link);
        languageIcon.setClickable(true);
        languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageChooser();
            }
        });


        // The saved list position is restored when the fragment is re-created.
        if (savedInstanceState != null) {
            restoreViewState(savedInstanceState);
        }

        contentContainer = (FrameLayout) rootView.findViewById(R.id.event_content_container);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        setRefreshLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(this);


        // The first layout uses the id-only event; once a loaded event is live, refreshEventViews
        // switches to the video layout through setupKeyartClicks.
        layoutVideoArea(event.isLiveBroadcast());

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        AspApplication.logInfo(TAG, "onDestroy");
        // The list ad is destroyed along with the fragment, and the refresh listener is removed so
        // the swipe layout no longer calls back into it.
        if (adapter != null) {
            WslAdView adView = adapter.getAdView();
            if (adView != null) {
                adView.destroyAd();
            }
        }

        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(null);
        }

        super.onDestroy();
    }

    /**
     * Called when the fragment's UI is being destroyed. This will occur
     * as a result of things like orientation change.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshAdapter checks listView for null so its view work is skipped after this point.
        listView.setOnGroupClickListener(null);
        listView = null;
        footerLogo = null;
        statusRibbon = null;
        keyartContainer = null;
        toolbarCollapser = null;
        athleteIcon = null;

        // remove callback since destroying view
        VideoPlayer videoPlayer = getOrCreateVideoPlayer();
        // If no player is cached, getOrCreateVideoPlayer may fetch one from the host here only to
        // clear its callback.
        if (videoPlayer != null) {
            videoPlayer.clearCallback();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The notifications item opens the favorite tours page in the host.
        if (id == R.id.menu_item_notifications) {
            FavoriteToursFragment favoriteToursFragment = new FavoriteToursFragment();
            hostActivity.openFragment(favoriteToursFragment);
            return true;
        }

        // Share button pressed -- share the event page's URL
        if (id == R.id.menu_item_share) {
            // Shares the title followed by the page URL; without a URL the item falls through to
            // the superclass.
            String shareUrl = event.getPageUrl();
            if (shareUrl != null) {
                String shareText = String.format(Locale.US, "%s %s", event.getTitle(), shareUrl);
                ShareHelper.shareText(getActivity(), shareUrl, shareText, null);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        AspApplication.logInfo(TAG, "onPause");
        saveViewState(null);

        // In picture-in-picture on API 26 and above, the player and orientation are left untouched
        // so playback continues in the small window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hostActivity.isInPictureInPictureMode()) {
            return;
        }

        // Undoes the playback orientation requests by restoring the value captured in
        // onCreateView.
        hostActivity.setRequestedOrientation(initialOrientation);

        final int keyartImageHeightPx = Math.round(UiUtils.getActionBarSize(hostActivity));
        updateProgressBarLayout(keyartImageHeightPx, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        VideoPlayer videoPlayer = getOrCreateVideoPlayer();
        if (videoPlayer != null) {
            if (videoPlayer.isFullscreen()) {
                videoPlayer.setFullscreen(false);
            }

            // The controller is detached while paused; onResume reattaches it through
            // startVideoPlayback when the player still shows this broadcast.
            videoPlayer.setPlaybackController(null);
        }

        if (adapter != null) {
            WslAdView adView = adapter.getAdView();
            if (adView != null) {
                adView.pause();
            }
        }

        // Resets the tablet landscape video styling of the gradient and ribbon.
        keyartGradient.setVisibility(View.GONE);
        statusRibbon.setBackgroundResource(R.drawable.gradient_event_status_ribbon);

    }

    @Override
    public void onRefresh() {
        // The swipe gesture does the same manual status refresh as a ribbon tap.
        refreshEventStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView("EventFragment", getPageName());
        AspApplication.logInfo(TAG, "onResume");
        restoreViewState(null);

        VideoPlayer videoPlayer = getOrCreateVideoPlayer();
        // The playback layout is resumed only when the cached player still shows this event's
        // broadcast.
        if (isPlayerShowingBroadcast(videoPlayer)) {
            startVideoPlayback();
        }

        if (adRefreshPending) {
            refreshAdView();
        }

        // Every resume reloads details, which in turn restarts polling.
        loadEventDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AspApplication.logInfo(TAG, "SAVING STATE");
        saveViewState(outState);
    }

    /**
     * Receives the polled event status and schedules the next poll.
     */
    class AutoPollObserver extends DisposableObserver<Event> {

        /**
         * A failed poll shows an error and retries after 60 seconds; a successful one waits 60
         * seconds for upcoming or live events and 301 seconds for others. Each tick calls
         * loadEventStatus, which subscribes a fresh AutoPollObserver, so the loop carries itself
         * forward.
         */
        @Override
        public void onError(Throwable e) {
            AspApplication.logError(TAG, "autoPollEventStatus -- onError " + e);
            e.printStackTrace();
            refreshAfterDelay(0);
            // The format argument 60 matches the retry delay scheduled below.
            WslSnackbar.showError(getContext(), getString(R.string.event_autopoll_error, 60), 0);

            if (pollDisposable != null && !pollDisposable.isDisposed()) {
                pollDisposable.dispose();
            }
            // The previous timer is disposed first, so only the newest timer stays in
            // pollDisposable.
            pollDisposable = Observable.timer(60L, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRetryPollTick);
        }

        @Override
        public void onComplete() {
            // E.g. a live event polls every 60 seconds and a finished one every 301 seconds.
            int pollDelay = event.isUpcoming() || event.isLiveBroadcast()
                    ? 60
                    : 301;

            AspApplication.logInfo(TAG, "autoPollEventStatus -- onCompleted - pollDelay: " + pollDelay);
            if (pollDisposable != null && !pollDisposable.isDisposed()) {
                pollDisposable.dispose();
            }

            // A feature flag shows a snackbar for every completed poll.
            if (FeatureFlags.isFeatureEnabled(getContext(), FeatureFlags.FeatureFlag.SHOW_EVENT_AUTOPOLL_EVENTS)) {
                WslSnackbar.showDefault(getContext(), String.format("Completed auto-poll. Will poll again in %d seconds.", pollDelay), 0);
            }

            pollDisposable = Observable.timer(pollDelay, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFirstPollTick);
        }

        @Override
        public void onNext(Event event) {
            onEventStatusReceived(event);
        }

        private void onFirstPollTick(Long aLong) {
            loadEventStatus();
        }

        private void onRetryPollTick(Long aLong) {
            loadEventStatus();
        }


        /**
         * Handles each polled event. When the broadcast's event id is empty or matches the polled
         * event, the page reloads with it. Otherwise the page switches to the featured event only
         * when both this event and the featured one are live.
         */
        public void onEventStatusReceived(Event event) {
            VideoItem broadcastContent = event.getBroadcast();
            String eventId = broadcastContent != null ? broadcastContent.getEventId() : null;

            AspApplication.logInfo(TAG, String.format("autoPollEventStatus -- onNext: featured event id: %s," +
                            " current event id: %s, current event loaded in on status: %b",
                    eventId, EventFragment.this.event.getId(), live));

            if (TextUtils.isEmpty(eventId) || eventId.equals(event.getId())) {
                // Featured event is this event, so reload
                EventFragment.this.event = event;
                refreshEventViews();
                return;
            }

            // Built from the id alone, like the event created in onCreateView.
            Event selectedEvent = new Event(eventId);
            boolean eventIsLive = Event.EventStatus.ON.equals(selectedEvent.getStatus());

            if (!live || !eventIsLive) {
                // Current event is not live or selected event is not live. Do nothing.
                return;
            }

            // Featured event has changed and selected event is live
            AspApplication.logInfo(TAG, "autoPollEventStatus - Live video featured event changed");

            EventFragment.this.event = selectedEvent;
            // Change event id argument
            Bundle arguments = getArguments();
            // Rewriting the eventId argument makes a re-created fragment open the featured event
            // instead of the old one.
            arguments.putString("eventId", EventFragment.this.event.getId());
            setArguments(arguments);

            // Update player
            VideoPlayer videoPlayer = getOrCreateVideoPlayer();
            if (videoPlayer != null) {
                // The player is pointed at the new event so that getPlayerState matches it by id.
                videoPlayer.setData(EventFragment.this.event);
            }

            // Full details are reloaded for the new event, which rebinds the views and continues
            // polling.
            loadEventDetails();
        }
    }
}
