/*
 * Shows the signed-in user's bookmarks as a scrolling list, either as a full screen with its own
 * action bar or embedded inside a parent fragment when the argument "pc" is true. onCreateView
 * builds the list, adapter and pull-to-refresh views; onResume and pull-to-refresh call loadFeed,
 * which rebuilds the adapter rows from the session's favorite ids once the bookmark request
 * succeeds. The scroll position captured in onPause is applied once after the next successful
 * load. When embedded, scroll events and scroll-state setup go to the parent fragment instead of
 * this one.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;

import app.adapters.UserFeedAdapter;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Content;
import app.content.UserFeedItem;
import app.content.UserSession;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import player.PlayerLifecycleListener;
import app.ui2.ContentCardBinder;
import app.ui2.EdgeToEdgeHelper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksFragment extends SingleActivityFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, PlayerLifecycleListener {
    public static final String TAG = "i3";

    private FrameLayout container;
    /**
     * Replaced on every buildListView call, so references to an earlier ListView stop receiving
     * data after a rebuild.
     */
    ListView listView;
    UserFeedAdapter feedAdapter;
    private SwipeRefreshLayout refreshLayout2;
    SingleActivity activity;

    /**
     * Saved together in onPause and cleared together in restoreScrollState; savedListState being
     * non-null is the only signal that a restore is pending.
     */
    private Parcelable savedListState;
    private int savedFirstPosition = 0;
    private int savedTopOffset = 0;
    /**
     * Read once from the "pc" argument in onCreateView; it decides action bar setup, spacer height
     * and where scroll callbacks are routed.
     */
    private boolean isEmbedded;

    static void restoreListState(BookmarksFragment fragment) {
        fragment.restoreScrollState();
    }

    /**
     * Each call re-reads the session, so a session that is null here is passed on to the request
     * as is; the success path uses the same captured session for the ids.
     */
    private void loadFeed() {
        final UserSession session = UserSession.restoreSession(getActivity());
        AspApplication.getInstance().getAppComponent().fetchUserBookmarks(
                getActivity(),
                session,
                new HttpRequests.ResponseCallbacks<>(new Response.Listener<Boolean>() {

                    @Override
                    public void onResponse(Boolean o) {
                        onFeedLoaded(o);
                    }

                    // The Boolean result is ignored; rows come only from
                    // session.getFavoriteAthletes(). The isAdded check stops the adapter and list
                    // from being touched after the fragment is detached.
                    public void onFeedLoaded(Boolean rootObj) {

                        if (!isAdded()) {
                            return;
                        }

                        // Success passes a 1000 delay to refreshAfterDelay while the error path
                        // passes 0.
                        BookmarksFragment.this.refreshAfterDelay(1000);

                        List<String> favIds = session.getFavoriteAthletes();

                        // One row per id in list order, so a duplicate id gives a duplicate row
                        // and an empty list leaves the adapter empty, which lets the list show its
                        // empty view.
                        List<UserFeedItem> items = new ArrayList<>();
                        // convert the content id strings to feed items
                        for (String contentId : favIds) {
                            UserFeedItem item = new UserFeedItem();
                            item.initContent(contentId);
                            items.add(item);
                        }

                        // Clearing before adding keeps repeated loads from stacking copies of the
                        // same bookmarks.
                        BookmarksFragment.this.feedAdapter.clearItems();
                        BookmarksFragment.this.feedAdapter.addItems(items);
                        // Restoring only after the rows exist lets setSelectionFromTop reach
                        // positions that an empty list could not hold.
                        BookmarksFragment.restoreListState(BookmarksFragment.this);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError apiError) {
                        BookmarksFragment.this.refreshAfterDelay(0);
                        AspApplication.logInfo(TAG, "onErrorResponse " + apiError.getMessage());
                    }
                })
        );
    }

    /**
     * Tears down and re-creates the whole view tree, including a fresh, empty adapter; callers
     * must trigger loadFeed afterwards to fill it.
     */
    private void buildListView() {
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fragment_user_feed_bookmarks, null);
        activity = getSingleActivity();

        listView = rootView.findViewById(R.id.user_feed_bookmarks_listview);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are shifted down by one before the adapter lookup, so a click at
                // position 3 reads adapter item 2.
                UserFeedItem item = (UserFeedItem) feedAdapter.getItem(i - 1);
                if (!item.isContent()) {
                    return;
                }

                Content content = item.getContent();

                String contentId = content.getId();

                Bundle bundle = new Bundle();
                bundle.putString("contentId", contentId);
                bundle.putString("keyArtUrl", content.getKeyArt());

                AspApplication.logInfo(TAG, "Setting content Id param: " + contentId);

                SingleActivityFragment fragment;
                // Collections open CollectionListViewFragment with only "contentId" needed; every
                // other type opens ContentFragment, which also gets "keyArtUrl".
                if (content.getContentType().equals(Content.ContentType2.COLLECTION)) {
                    bundle.putString("contentId", contentId);
                    fragment = new CollectionListViewFragment();
                } else {
                    bundle.putString("contentId", contentId);
                    bundle.putString("keyArtUrl", content.getKeyArt());

                    fragment = new ContentFragment();
                }

                fragment.setArguments(bundle);

                ((SingleActivity) getActivity()).showFragment(fragment);
            }
        });
        listView.setOnScrollListener(this);

        int actionBarSize = UiUtils.getActionBarSize(getActivity());

        // When embedded, the tab bar sits above the list too, so its height is added; for example
        // 150 px of action bar plus a 100 px tab bar gives a spacer of 250.
        if (isEmbedded) {
            int tabBarHeight = Math.round(getResources().getDimension(R.dimen.asp_tab_height));
            actionBarSize += tabBarHeight;
        }

        ContentCardBinder.addHeaderSpacer(getActivity(), listView, actionBarSize);

        // add a footer for logo
        View footer = inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        footer.setLayoutParams(getHeaderLayoutParams());
        listView.addFooterView(footer, null, false);

        feedAdapter = new UserFeedAdapter(getActivity(), true);
        listView.setAdapter(feedAdapter);

        refreshLayout2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        setRefreshLayout(refreshLayout2);
        // The spinner ends 10% below the bars: with actionBarSize 250 it stops at 250 + round(25)
        // = 275 px.
        refreshLayout2.setProgressViewOffset(false, 0, actionBarSize + Math.round(actionBarSize * .1f));
        refreshLayout2.setOnRefreshListener(this);

        container.addView(rootView);
        // The empty layout is inflated into the same FrameLayout after rootView, so it is a
        // sibling the ListView can toggle via setEmptyView.
        inflater.inflate(R.layout.include_user_feed_bookmarks_empty, container, true);

        listView.setEmptyView(container.findViewById(R.id.user_feed_bookmarks_empty));

        // Only the full-screen variant sets up its own scroll state here; the embedded one leaves
        // that to the parent in onResume.
        if (!isEmbedded) {
            Bundle args = new Bundle();
            args.putInt("h", 1);
            super.initScrollState(args);
        }
    }

    /**
     * Runs after each successful load but acts only when onPause left a saved state, then clears
     * it so later refreshes keep the user's current position; for example position 5 with offset
     * -40 scrolls the fifth row to 40 px above the top.
     */
    private void restoreScrollState() {

        // Restore scroll position of the ListView
        if (savedListState != null) {
            AspApplication.logInfo(TAG, "Restoring Listview. Position: " + savedFirstPosition + " Y Offset: " + savedTopOffset);
            listView.onRestoreInstanceState(savedListState);
            listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
            // reset our saved state pointers
            savedListState = null;
            savedFirstPosition = 0;
            savedTopOffset = 0;
        }
    }

    private void reportScreenView() {
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, null);
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.BOOKMARKS;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // rebuild the listview to reflect any orientation change
        buildListView();
        onResume();
    }

    @Override
    public void setupActionBar() {
        if (isEmbedded) return;

        UiUtils.setUpActionBarWithBackground(activity, R.drawable.asp_actionbar);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.user_feed_bookmarks));
        analytics.UiUtils.showToolbarShadow(getSingleActivity());
    }


    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // holder we will build the list into
        this.container = new FrameLayout(getActivity());

        // set state
        Bundle args = getArguments();
        if (args != null) {
            isEmbedded = args.getBoolean("pc", false);
        }

        buildListView();

        return this.container;
    }

    @Override
    public void onDestroy() {

        if (refreshLayout2 != null) {
            refreshLayout2.setOnRefreshListener(null);
        }

        if (listView != null) {
            listView.setOnScrollListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // save the list scroll state
        savedListState = listView.onSaveInstanceState();
        savedFirstPosition = listView.getFirstVisiblePosition();
        View childView = listView.getChildAt(0);
        savedTopOffset = (childView == null) ? 0 : childView.getTop();

        super.onPause();

        if (!isEmbedded) {
            super.resetScrollState();
        }
    }

    @Override
    public void onRefresh() {
        loadFeed();
        reportScreenView();
    }

    @Override
    public void onResume() {
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());

        UserSession session = UserSession.restoreSession(getActivity());
        AspApplication.logInfo(TAG, "User " + session);
        if (session == null) {
            return;
        } else {
            loadFeed();
            reportScreenView();

            // When embedded, the parent receives the scroll setup with "t" set to the tabs
            // container; otherwise the fragment passes "h" 0 to its own initScrollState.
            Bundle args = new Bundle();
            args.putInt("h", 0);
            if (isEmbedded) {
                args.putInt("t", R.id.tabs_container);
                SingleActivityFragment parentFragment = (SingleActivityFragment) getParentFragment();
                parentFragment.initScrollState(args);
            } else {
                super.initScrollState(args);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isEmbedded) {
            ((SingleActivityFragment) getParentFragment()).onListScrolled(view, firstVisibleItem);
        } else {
            onListScrolled(view, firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isEmbedded) {
            ((SingleActivityFragment) getParentFragment()).onListScrollStateChanged(view, scrollState);
        } else {
            onListScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Only reloads when the list is already at its first position; a reselect while scrolled down
     * does nothing here. Assumes a SingleActivityFragment parent.
     */
    public void onReselected() {
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            ((SingleActivityFragment) getParentFragment()).showActionBarOnScroll();
            // Load the user feed bookmarks
            loadFeed();
        }
    }
}
