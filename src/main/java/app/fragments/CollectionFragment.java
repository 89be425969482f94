/*
 * Shows a swipeable pager of photo items taken from a content gallery, an athlete's photos or an
 * event's photos, and loads more pages as the user nears the end. onCreateView reads the arguments
 * and puts a fresh ViewPager in the container. onResume resets the offset and calls
 * requestContent, which picks one of three loaders. A loader's response builds the adapter through
 * initializeViewPager when the offset is 0 and appends items otherwise. Page changes update the
 * counter and analytics and may trigger the next load, and the scroll listener moves or hides the
 * shared video player; pendingRequestCount carries the loaded count across a pause or recreation.
 */
package app.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.adapters.CollectionPagerAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.BasicFeedItem;
import app.content.Content;
import app.content.Event;
import app.content.SavedFeedItem;
import app.content.SimpleFeedItem;
import app.content.UserSession;
import app.ui2.CastHelper;

import player.AdHost;
import player.PlayerListener;
import player.VideoPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollectionFragment extends BookmarkShareFragment implements CollectionPagerAdapter.PageChangeListener,
        AdHost, PlayerListener {

    /**
     * Null until the first loader response; replaced by a new adapter each time a response arrives
     * with requestOffset 0.
     */
    private CollectionPagerAdapter adapter;

    /**
     * Set only by the content gallery response; sendPhotoAnalytics reads its id for
     * CONTENT_GALLERY, and getBookmarkId returns null until it is set.
     */
    private Content collection;
    private ServiceDataLoader api;
    private ViewPager pager;
    private SlyTextView counterView;

    /**
     * Taken from the dataSourceId argument by loadCollectionContent; onPrepareOptionsMenu checks
     * it against the session favorites.
     */
    private String contentId;
    private int currentItemIndex = 0;
    /**
     * Offset sent to the photo loaders. When it is 0 the response rebuilds the pager; any other
     * value makes the response append.
     */
    private int requestOffset = 0;
    /**
     * Item count loaded before a pause or recreation; requestContent uses it once as the page size
     * and then resets it to 0.
     */
    private int pendingRequestCount = 0;
    /**
     * Page size for the athlete and event loaders: 25 unless the arguments or pendingRequestCount
     * replace it.
     */
    private int requestCount = 25;

    /**
     * Chooses the loader, page name, analytics slug and bookmark visibility. It must be read from
     * the arguments before onResume, since requestContent switches on it.
     */
    private CollectionSource dataSourceContext;
    private RelativeLayout pagerContainer;

    private SingleActivity activity;
    /**
     * The orientation the activity requested before this fragment forced sensor rotation; onPause
     * puts it back.
     */
    private int savedOrientation;
    /**
     * Stops overlapping loads; each loader's success and error callback clears it.
     */
    private boolean requestInProgress = false;
    private boolean autoPlay = false;

    /**
     * Each switch on this value treats any case other than athlete or event photos as a content
     * gallery.
     */
    public enum CollectionSource {
        CONTENT_GALLERY,
        ATHLETE_PHOTOS,
        EVENT_PHOTOS
    }

    @Override
    public String getLogTag() {
        return "CollectionFragment";
    }

    @Override
    public boolean isTopLevel() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so a saved position overrides the one read from the
        // arguments.
        super.onActivityCreated(savedInstanceState);

        AspApplication.logInfo(getLogTag(), "onActivityCreated " + savedInstanceState);

        /* restore state */

        if (savedInstanceState != null) {
            currentItemIndex = savedInstanceState.getInt("currentItemPosition", 0);
            pendingRequestCount = savedInstanceState.getInt("requestCount", 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A new loader is built on every attach and dropped in onDestroy; the athlete and event
        // loaders and their responses use it.
        api = new ServiceDataLoader(new SurfDataReader());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adapter is created only after a response, so a rotation before that point has
        // nothing to update.
        if (adapter != null) {
            adapter.setOrientation(newConfig.orientation);
        }

        // Update the action bar once the new configuration is applied
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // Rebuilds the action bar for the new orientation half a second later, and
                    // only if the fragment is still attached.
                    setupActionBar();
                }
            }
        }, 500);

        // Reset the orientation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After five seconds the fragment goes back to sensor rotation, which undoes the
                // portrait lock that exitFullscreen requests.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 5000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection, container, false);

        AspApplication.logInfo(getLogTag(), "onCreateView");

        activity = getSingleActivity();

        setHasOptionsMenu(true);

        /* read arguments */

        Bundle args = getArguments();

        if (args != null) {
            dataSourceContext = (CollectionSource) args.getSerializable("dataSourceContext");
            requestCount = args.getInt("requestCount", 25);

            // Only a positive index is applied; a missing or 0 argument keeps the index already
            // held.
            int index = args.getInt("currentItemPosition");

            if (index > 0) {
                currentItemIndex = index;
            }

            autoPlay = args.getBoolean("autoPlay", false);
        }

        AspApplication.logInfo(getLogTag(), "onCreateView. current item index: " + currentItemIndex);

        /* initialize views */

        counterView = (SlyTextView) v.findViewById(R.id.collection_items_counter);
        pagerContainer = (RelativeLayout)v.findViewById(R.id.collection_items_pager_container);

        /* create pager */

        requestOffset = 0;

        AspApplication.logInfo(getLogTag(), "onResume. current item index: " + currentItemIndex);

        // Stores the activity's requested orientation so onPause can restore it, then lets the
        // device rotate freely while the collection is shown.
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // A new pager is built on each view creation and given a fixed id. It has no adapter until
        // a loader responds.
        pager = new ViewPager(activity);
        pager.setId(R.id.collection_items_pager);
        // Keeps one page alive on each side of the current one.
        pager.setOffscreenPageLimit(1);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(layoutParams);
        // Clears any views left in the container before the new pager goes in.
        pagerContainer.removeAllViews();
        pagerContainer.addView(pager);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        api = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        AspApplication.logInfo(getLogTag(), "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();

        AspApplication.logInfo(getLogTag(), "onPause. current item index: " + currentItemIndex);

        if (pager != null) {
            AspApplication.logInfo(getLogTag(), "Removing all fragments from pager.");

            // Detaching the adapter drops the page views; onResume then reloads from offset 0 and
            // builds a new adapter.
            pager.removeAllViews();
            pager.setAdapter(null);
        }

        if (adapter != null) {
            /* save the current adapter count to pending request count in case we resume */

            pendingRequestCount = adapter.getCount();
        }

        // Puts back the orientation saved in onCreateView, so other screens do not keep sensor
        // rotation.
        activity.setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem bookmarkItem = menu.findItem(R.id.menu_item_bookmark);

        // Only a content gallery has a fixed id that can be bookmarked; athlete and event photo
        // lists hide the bookmark item.
        if (dataSourceContext == CollectionSource.CONTENT_GALLERY) {
            boolean isBookmarked = false;

            UserSession us = UserSession.restoreSession(activity);
            if ( us != null && us.hasFavorite(contentId)) {
                isBookmarked = true;
            }

            updateMenuItem(bookmarkItem, isBookmarked, R.drawable.btn_ab_bookmark);
        }
        else {
            /* hide bookmark on dynamic content (ie. athlete photos) */

            bookmarkItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /* track screen view */

        AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());

        // Resetting the offset to 0 makes every resume rebuild the pager from the first item
        // instead of appending.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        requestOffset = 0;
        requestContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (adapter != null) {
            // The adapter is released before the state is saved.
            adapter.release();
        }

        super.onSaveInstanceState(outState);

        AspApplication.logInfo(getLogTag(), "onSaveInstanceState");

        outState.putInt("currentItemPosition", currentItemIndex);
        // Saves 0 when no adapter exists, which leaves pendingRequestCount at 0 on restore, so the
        // default page size is kept.
        outState.putInt("requestCount", adapter != null ? adapter.getCount() : 0);
    }

    private void requestContent() {
        // The pending count is applied even when the request below is skipped, and requestCount
        // keeps that value for later load-more calls too.
        if (pendingRequestCount != 0) {
            /* request as many items as were loaded before the fragment was paused or recreated */

            requestCount = pendingRequestCount;
            pendingRequestCount = 0;
        }

        // A second call while a load is running is dropped rather than queued; maybeLoadMore runs
        // again on the next page change.
        if (requestInProgress) {
            AspApplication.logInfo(getLogTag(), "Network operation in progress. Ignoring request");
            return;
        }

        // The flag is set before the dispatch, and the loader's callbacks clear it.
        requestInProgress = true;

        switch (dataSourceContext) {
            case ATHLETE_PHOTOS:
                loadAthletePhotos();
                break;

            case EVENT_PHOTOS:
                loadEventPhotos();
                break;

            default:
                loadCollectionContent();
                break;
        }

        // Does nothing until an adapter exists.
        updateCounterText();
    }

    /**
     * Builds the adapter and pager from the first loaded batch, restores the position and sets up
     * the page listeners. Only content galleries pass includeAds as true.
     */
    private void initializeViewPager(List feedItems, final String dataSourceId, Integer total, boolean includeAds) {
        AspApplication.logInfo(getLogTag(), "initializeViewPager");

        adapter = new CollectionPagerAdapter(getChildFragmentManager(),
                activity, feedItems,
                total, includeAds, autoPlay);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        updateCounterText();

        // A restored position above 0 makes the pager jump there; otherwise the index follows the
        // pager, which starts at 0.
        if (currentItemIndex > 0) {
            pager.setCurrentItem(currentItemIndex);
        } else {
            currentItemIndex = pager.getCurrentItem();
        }

        AspApplication.logInfo(getLogTag(), "initializeViewPager. current item index: " + currentItemIndex);

        // Runs after the index is settled, so the tracked slide and photo id match the page shown.
        sendPhotoAnalytics();

        adapter.setCurrentPosition(currentItemIndex);
        adapter.setPageChangeListener(this);

        // Checks right away whether a restored position is already near the end of the loaded
        // items.
        maybeLoadMore();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Read once when the listener is created, so it keeps the screen size from that moment
            // even if the device later rotates.
            private Point screenSize = UiUtils.getScreenSize(getActivity());

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                VideoPlayer player = activity.getVideoPlayer(null);
                // Leaves the player alone when there is none, when it is inactive, or when it is
                // fullscreen.
                if (player == null || !player.isActive() || player.isFullscreen()) {
                    return;
                }

                // A player that is not playing is hidden as soon as any scroll starts; a playing
                // one follows the swipe.
                if (player.isPlaying()) {
                    // Swiping forward moves the player left with the page. Example: on a
                    // 1080-pixel screen the threshold is round(723.6) = 724, so the player hides
                    // once the offset passes 724.
                    if (position >= currentItemIndex) {
                        player.setContainerX(-positionOffsetPixels);

                        if (positionOffsetPixels <= Math.round(screenSize.x * 0.67f)) {
                            return;
                        }
                    } else if (position < currentItemIndex) {
                        // Swiping back shows the previous page sliding in, so the player sits at
                        // width minus offset. With 1080 pixels it hides once that value passes
                        // 724, which means an offset below 356.
                        player.setContainerX(screenSize.x - positionOffsetPixels);

                        if (screenSize.x - positionOffsetPixels <= Math.round(screenSize.x * 0.67f)) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                player.hide();
                adapter.onPlayerHidden();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change updates the index, the adapter position and the counter, then
                // may start the next load.
                currentItemIndex = position;

                if (adapter != null) {
                    adapter.setCurrentPosition(currentItemIndex);
                    updateCounterText();

                    AspApplication.logInfo(getLogTag(), "onPageSelected " + position);

                    maybeLoadMore();

                    // Analytics are sent only while resumed; a selection caused by restoring the
                    // pager does not count as a view.
                    if (isResumed()) {
                        sendPhotoAnalytics();
                    }

                    VideoPlayer player = activity.getVideoPlayer(null);
                    if (player != null) {
                        if (player.isPlaying()) {
                            Class contextClass = player.getParentClass();
                            // Hides a playing video only when it was started from a collection
                            // with the same data source id and at a different position than the
                            // one now selected.
                            if (contextClass != null && contextClass.equals(CollectionFragment.class)) {
                                Bundle playerArgs = player.getParentArgs();
                                if (playerArgs != null) {
                                    String sourceId = playerArgs.getString("dataSourceId", null);
                                    if (sourceId != null && sourceId.equals(dataSourceId)) {
                                        int pos = playerArgs.getInt("currentItemPosition", -1);
                                        if (pos != -1 && pos != position) {
                                            player.hide();
                                            adapter.onPlayerHidden();
                                        }
                                    }
                                }
                            }
                        } else {
                            // was the video routed to Google Cast?

                            if (CastHelper.isConnected() && CastHelper.isRemoteMediaLoaded()) {
                                // The page at this position has to be a CollectionItemFragment
                                // here.
                                final CollectionItemFragment fragment = (CollectionItemFragment) adapter.getItem(position);

                                Bundle args = getArguments();

                                // The position from the arguments is taken as the item that
                                // started the video; -1 means the arguments hold none.
                                final int indexUsedToStartTheVideo = args.getInt("currentItemPosition", -1);

                                if (player.isCurrentVideo(fragment.getVideoId()) && indexUsedToStartTheVideo != -1) {
                                    // once the item is laid out, position the player on it and pause it

                                    if (indexUsedToStartTheVideo == position) {
                                        fragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                // Removes itself first so the player is placed and
                                                // paused only once, on the first layout after
                                                // selection.
                                                fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                fragment.positionVideoPlayer();
                                                player.pause();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the next page load when the user is within three items of the end of what is loaded,
     * unless every item is already loaded.
     */
    private void maybeLoadMore() {
        /* do we have all the items in hand? */

        int totalCount = adapter.getTotalCount();
        int loadedCount = adapter.getCount();

        AspApplication.logInfo(getLogTag(), "total count: " + totalCount + ", loaded count: " + loadedCount);

        if (totalCount == loadedCount) {
            /* we have everything already, no need for the one below either */

            return;
        }

        /* trigger a loading more call if there's less than 3 items left to show */

        if ((loadedCount - 3) <= currentItemIndex) {
            /* check if there's something new to request */

            if (requestOffset != loadedCount) {
                requestOffset = loadedCount;

                AspApplication.logInfo(getLogTag(), "Calling for more at offset: " + loadedCount);

                requestContent();
            }
        }
    }

    /**
     * Tracks a page view for the current slide, with a slug that depends on the source and the id
     * of the item shown.
     */
    private void sendPhotoAnalytics() {
        Bundle params = new Bundle();

        AnalyticsTracker.PageName page = getPageName();
        String slug = "";

        switch (dataSourceContext) {
            case CONTENT_GALLERY:
                // For a content gallery, collection must already be set; the gallery response sets
                // it before calling initializeViewPager.
                slug = AspApplication.getInstance().getTracker().contentSlug(collection.getId());
                break;

            case ATHLETE_PHOTOS:
                String athleteId = getArguments().getString("dataSourceId", null);
                slug = AspApplication.getInstance().getTracker().athleteSlug(athleteId);
                break;

            case EVENT_PHOTOS:
                String eventId = getArguments().getString("dataSourceId", null);
                slug = AspApplication.getInstance().getTracker().eventSlug(eventId);
                break;

            default:
                // Nothing to add
                break;
        }

        // Slides are counted from 1, so index 0 is sent as slide 1.
        params.putInt("slide", (currentItemIndex + 1));
        params.putString("photoId", adapter.getFeedItem(currentItemIndex).getId());

        AspApplication.getInstance().getTracker().trackPageView(page, slug, params);
    }

    /**
     * Shows either an advertisement label or the item number over the total for the current page;
     * it does nothing before the adapter and counter view exist.
     */
    private void updateCounterText() {
        if (adapter == null || counterView == null)
            return;

        if (!adapter.isAdvertisement(currentItemIndex)) {
            // Passes the 1-based position to the adapter, which returns the number shown alongside
            // the adapter's total.
            String text = getString(R.string.content_collection_counter, adapter.getItemNumber(currentItemIndex + 1), adapter.getTotalCount());
            counterView.setText(text);
        } else {
            counterView.setText(getString(R.string.advertisement));
        }
    }

    /**
     * The fragment counts as fullscreen only on a phone in landscape; a tablet never does.
     */
    @Override
    public boolean isFullscreen() {
        FragmentActivity activity = getActivity();
        return (activity != null && !UiUtils.isTablet(activity) && UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public VideoPlayer.PlayerState getPlayerState() {

        SingleActivity activity = getSingleActivity();
        VideoPlayer player = activity.getVideoPlayer(null);

        if (player == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        }

        // The player's controls are refreshed before its fullscreen state is read.
        player.refreshControls();

        int orientation = UiUtils.getOrientation(activity);

        boolean isFullScreenPlayer = player.isFullscreen();

        /* not full screen and not landscape => minimize it ! */

        if (!isFullScreenPlayer && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
        }

        /* casting and not full screen => minimize it */

        if (CastHelper.isConnected() && CastHelper.isRemoteMediaLoaded() && !isFullScreenPlayer) {
            return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;

        }

        /* landscape and not full screen => hide it */

        if (!isFullScreenPlayer) {
            return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
        }

        return VideoPlayer.PlayerState.STATE_DEFAULT;
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());

        ActionBar bar = getSingleActivity().getSupportActionBar();

        Drawable actionBarBg = getResources().getDrawable(R.drawable.asp_actionbar);
        // The action bar background is made fully transparent so the photos show behind it.
        actionBarBg.setAlpha(0);

        bar.setBackgroundDrawable(actionBarBg);

        // In portrait the bar is always shown and the counter is styled like the action bar.
        if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            bar.show();
            // start content with the action bar visible always
            counterView.setTextColor(getResources().getColor(R.color.white_87));
            counterView.setBackgroundColor(getResources().getColor(R.color.asp_actionbar_background));
            counterView.setVisibility(View.VISIBLE);
        }
        else {
            // On a phone in landscape the counter gets white text on a half-black background, so
            // it stays readable over photos.
            if (UiUtils.isTablet(activity)) {
                counterView.setTextColor(getResources().getColor(R.color.white_87));
                counterView.setBackgroundColor(getResources().getColor(R.color.asp_actionbar_background));
            } else {
                counterView.setTextColor(getResources().getColor(android.R.color.white));
                counterView.setBackgroundColor(getResources().getColor(R.color.black_54));
            }

            // Keep action bar visibility state (if possible)
            if (adapter != null)
                setActionBarVisible(adapter.isActionBarVisible());
        }
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        // COLLECTION is kept for content galleries and for any other case the switch does not
        // name.
        AnalyticsTracker.PageName pageName = AnalyticsTracker.PageName.COLLECTION;

        switch (dataSourceContext) {
            case ATHLETE_PHOTOS:
                pageName = AnalyticsTracker.PageName.ATHLETE_PHOTOS;
                break;

            case EVENT_PHOTOS:
                pageName = AnalyticsTracker.PageName.EVENT_PHOTOS;
                break;

            default:
                // Nothing to do
        }

        return pageName;
    }

    @Override
    public String getBookmarkId() {
        String id = null;

        if (collection != null) {
            id = collection.getId();
        }

        return id;
    }

    @Override
    public String getShareTitle() {
        String text = null;

        if (adapter != null) {
            text = adapter.getFeedItem(currentItemIndex).getTitle();
        }

        return text;
    }

    @Override
    public String getShareUrl() {
        String text = null;

        if (adapter != null) {
            text = adapter.getFeedItem(currentItemIndex).getImageUrl();
        }

        return text;
    }

    @Override
    public void exitFullscreen() {
        FragmentActivity activity = getActivity();
        // Only a phone in landscape is forced to portrait; the delayed reset in
        // onConfigurationChanged later returns the fragment to sensor rotation.
        if (!UiUtils.isTablet(activity))
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Shows or hides the action bar and the counter together. Tablets and portrait ignore it, so
     * the bar only toggles on a phone in landscape.
     */
    @Override
    public void setActionBarVisible(boolean visible) {
        int orientation = UiUtils.getOrientation(getActivity());
        boolean isTablet = UiUtils.isTablet(activity);

        // action bar only on landscape
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || isTablet)
            return;

        ActionBar ab = getSingleActivity().getSupportActionBar();
        if (visible) {
            ab.show();
            counterView.setVisibility(View.VISIBLE);
        }
        else {
            ab.hide();
            // INVISIBLE, not GONE, so the counter keeps its space in the layout while hidden.
            counterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads one page of an athlete's photos at requestOffset; the pager is built without ads,
     * using the photo count as the total.
     */
    public void loadAthletePhotos() {
        final String athleteId = getArguments().getString("dataSourceId", null);

        if (athleteId == null)
            return;

        /* save the last loaded athlete id */

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_athlete_id", athleteId);

        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean serverResponse) {
                // The flag is cleared before the attached check, so a response that arrives after
                // detach does not block later loads.
                requestInProgress = false;

                if (!isAdded())
                    return;

                // The Boolean response is not read; the athlete's photos and photo count are then
                // taken through the loader.
                Athlete athlete = new Athlete(athleteId);

                AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Loading Athlete Photos - onResponse: %s", athlete.getId()));

                List newItems = new ArrayList<>();

                List<Content> contents = athlete.getPhotos(api);

                for (int i = 0; i < contents.size(); i++) {
                    newItems.add(new SimpleFeedItem(contents.get(i)));
                }

                // Offset 0 means a fresh load after onResume, so the pager is rebuilt. Any other
                // offset comes from maybeLoadMore and is appended to the existing adapter.
                if (requestOffset == 0) {
                    initializeViewPager(newItems, athleteId, athlete.getPhotoCount(api), false);
                } else {
                    appendPhotos(newItems);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestInProgress = false;

                AspApplication.logError(getLogTag(), "onErrorResponse " + error.getMessage());
            }
        };

        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(listener, errorListener);

        // Requests requestCount items starting at requestOffset.
        api.loadAthletePhotos(CachedDataLoader.FIVE_MINUTES, athleteId, requestOffset, requestCount, callbacks);
    }

    /**
     * Loads a content gallery in one request. The total is the number of related ids, and the
     * pager includes ads.
     */
    public void loadCollectionContent() {
        contentId = getArguments().getString("dataSourceId", null);
        if (contentId == null)
            return;

        /* save the last loaded content id */

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_content_id", contentId);

        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean serverResponse) {
                requestInProgress = false;

                if (!isAdded())
                    return;

                AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Loading Collection Content Details - onResponse: %s", contentId));

                // The content is built from its id after the load finishes; each related id
                // becomes one item tied to that collection.
                collection = new Content(contentId);

                AspApplication.logInfo(getLogTag(), collection.getTitle());

                List<String> objects = collection.getRelatedIds();
                AspApplication.logInfo(getLogTag(), "Collection objects size " + objects.size());

                List feedItems = new ArrayList<>();

                for (int i = 0; i < objects.size(); i++) {
                    feedItems.add(new SavedFeedItem(collection, objects.get(i)));
                }

                // The total is the number of items built here.
                initializeViewPager(feedItems, contentId, feedItems.size(), true);

                sendPhotoAnalytics();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestInProgress = false;

                AspApplication.logInfo(getLogTag(), "onErrorResponse " + error.getMessage());
            }
        };

        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(listener, errorListener);

        boolean loadComments = false;
        boolean forceLoadOffline = false;

        // Comments are not loaded and offline loading is not forced; the request is made through
        // the app component, not through api.
        AspApplication.getInstance().getAppComponent().loadContentDetails(getActivity(), CachedDataLoader.TEN_MINUTES, contentId, loadComments, forceLoadOffline, callbacks);
    }

    /**
     * Loads one page of an event's photos at requestOffset; the pager is built without ads.
     */
    public void loadEventPhotos() {
        final String eventId = getArguments().getString("dataSourceId", null);

        if (eventId == null)
            return;

        /* save the last loaded event id */

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_event_id", eventId);

        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean serverResponse) {
                requestInProgress = false;

                if (!isAdded())
                    return;

                Event event = new Event(eventId);

                AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Loading Event Photos - onResponse: %s", event.getId()));

                List newItems = new ArrayList<>();

                List<Content> contents = event.getPhotos(api);

                for (int i = 0; i < contents.size(); i++) {
                    newItems.add(new BasicFeedItem(contents.get(i)));
                }

                // The total from the event sets the counter's denominator and tells maybeLoadMore
                // when everything has been loaded.
                Integer total = event.getPhotoCount(api);

                // if current operation is just an append then do not re-initialize the adapter
                if (requestOffset == 0) {
                    initializeViewPager(newItems, eventId, total, false);
                }
                else {
                    appendPhotos(newItems);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestInProgress = false;

                AspApplication.logError(getLogTag(), "onErrorResponse " + error.getMessage());
            }
        };

        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(listener, errorListener);

        AspApplication.logInfo(getLogTag(), "loadEventPhotos - offset: " + requestOffset + ", count: " + requestCount);

        // Logs the page window first, then requests requestCount items starting at requestOffset.
        api.loadEventPhotos(CachedDataLoader.FIVE_MINUTES, eventId, requestOffset, requestCount, callbacks);
    }

    /**
     * Adds a later page to the current adapter. An adapter must already exist, made by a response
     * at offset 0.
     */
    public void appendPhotos(List newItems) {
        AspApplication.logInfo(getLogTag(), "updateAdapter - adding " + newItems.size() + "items");

        adapter.addItems(newItems);
    }

}
