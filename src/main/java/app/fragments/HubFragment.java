/*
 * Shows one hub's content as a swipe-to-refresh list and reports what the user sees to analytics.
 * onCreateView reads the hub, carousel and tab settings from the arguments and builds the list,
 * adapter, header spacer and footer. requestHubContent queues an optional carousel request and the
 * hub request, and showHubContent routes each loaded hub into the adapter. The lifecycle
 * callbacks, the refresh gesture and scroll-idle events feed the shared paging tracker and the
 * seen-item set, which drive impression and page-view logging. When no hub id is given, no list or
 * adapter is set up and later callbacks skip their list work.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SponsorPreviewTracker;
import analytics.SurfDataReader;
import analytics.WebserviceRequest;
import analytics.WslSnackbar;

import app.adapters.HubAdapter;
import app.auth.ContentLoader;
import app.common.ListPositionState;
import app.common.UiUtils;
import app.content.Content;
import app.content.HubContent;
import app.content.VideoItem;
import app.ui2.AdTags;
import app.ui2.ContentCardBinder;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.feed.ContentItem2;
import player.PlayerLifecycleListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HubFragment extends BaseFragment implements
        AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener,
        PlayerLifecycleListener, HubAdapter.ScrollListener {

    private static final String TAG = "HubFragment";

    /**
     * The hub whose items fill the list, and an optional second hub that showHubContent loads
     * ahead of them; both come from the fragment arguments.
     */
    private String hubId, carouselHubId;
    /**
     * Passed to the adapter with the carousel hub's content; it is 0 when the argument is missing.
     */
    private int prependHubContentSize = 0;
    private ListView listView;
    private HubAdapter adapter;
    private View footerView = null;
    private SwipeRefreshLayout refreshLayout;
    /**
     * When set, the fragment leaves the action bar alone and hands scroll-state changes to the
     * parent fragment instead of the base class.
     */
    private boolean pcMode = false;
    private boolean showAds = true;
    /**
     * Written in onPause and read back in onResume, so the list scroll position survives a pause
     * while the adapter still has items.
     */
    private Bundle savedState;

    /**
     * Starts at 1 but is replaced by the "tabIdx" argument, which reads as 0 when the key is
     * missing; the adapter gets tabIndex == 0 as a flag.
     */
    private int tabIndex = 1;

    /**
     * Tracks only when the hub id yields a non-empty full tracking URL. A null or empty URL sends nothing.
     */
    private void openHubLink() {
        if (pagingState != null) {
            String fullTrackingUrl = new Content(hubId).getPixelTrackingFullUrl();
            if (fullTrackingUrl != null && !fullTrackingUrl.isEmpty()) {
                WebserviceRequest.track(fullTrackingUrl);
            }
        }
    }

    /**
     * Shared with the adapter through setStore; each tab's entries are cleared on resume, refresh
     * and becoming visible before the visible range is recorded again.
     */
    private SponsorPreviewTracker pagingState = new SponsorPreviewTracker();

    /**
     * Hands the adapter the first and last visible list positions, including the header spacer and
     * footer rows, for the current tab.
     */
    private void updateVisibleRange() {
        if (listView != null && adapter != null) {
            adapter.recordImpressions(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition(), tabIndex);
        }
    }

    /**
     * A failed request is reported and completes empty rather than ending the stream, so the
     * other queued request can still deliver.
     */
    private Observable loadHub(Bundle content) {
        return ContentLoader.load(getContext(), content).onErrorResumeNext((Throwable t) -> {
            handleErrorItem(t);
            return Observable.empty();
        });
    }

    /**
     * Reports the error. The null returned here is not emitted.
     */
    private Content handleErrorItem(Throwable t) {
        showError(t);
        return null;
    }

    /**
     * Runs once for each hub the load stream emits. The carousel hub and the main hub can arrive
     * in either order, because flatMap lets both requests run at the same time, so the hub id
     * picks the branch. Each path ends by notifying the adapter and stopping the refresh
     * indicator.
     */
    private void showHubContent(Object object) {
        if (object == null) return;
        String hubId = ((Content) object).getId();
        if (hubId.equals(carouselHubId)) {
            // the carousel hub is shown ahead of the hub's own items
            adapter.load(carouselHubId, prependHubContentSize, true);
        } else {
            List<Content> hubItems = new ArrayList<>();
            // Main hub items are rebuilt from the content store's featured ids, in the order the
            // store returns them, instead of being taken from the emitted object.
            List<String> hubContentIds = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getContentStore())
                    .getHubFeaturedContentIds(hubId);
            for (String contentId : hubContentIds) {
                Content content = new Content(contentId);
                // Live-video ids are wrapped as VideoItem so the adapter can treat them as
                // playable; every other type stays a plain Content.
                if (Content.ContentType2.LIVEVIDEO.equals(content.getContentType())) {
                    content = new VideoItem(contentId);
                }
                hubItems.add(content);

            }
            adapter.loadItems(hubItems);
        }
        adapter.notifyDataSetChanged();
        refreshAfterDelay(0);
    }

    private void onLoadComplete() {

    }

    private void onLoadError(Throwable t) {
        showError(t);
    }

    /**
     * Resets the adapter's sequence before new data arrives, so the reload starts again from the
     * first item.
     */
    private void reloadContent() {
        adapter.resetSequence();
        requestHubContent();
    }

    /**
     * Builds at most two load requests. The carousel request is added only when a carousel hub id
     * exists, and only the main hub request carries a count, which is the content store's
     * web-and-app maximum. A failed request is turned into an empty result by loadHub, so one
     * failure does not stop the other from showing. The subscription is bound to the fragment's
     * lifecycle.
     */
    private void requestHubContent() {
        AspApplication app = AspApplication.getInstance();

        List<Bundle> requests = new ArrayList<>();
        if (carouselHubId != null) {
            Bundle carouselRequest = new Bundle();
            carouselRequest.putString("contentId", carouselHubId);
            carouselRequest.putSerializable("contentType", Content.ContentType2.HUB);
            requests.add(carouselRequest);
        }

        Integer maxItems = ((SurfDataReader) app.getAppComponent().getContentStore()).getWebAndAppMaxItemsCount();

        Bundle hubRequest = new Bundle();
        hubRequest.putString("contentId", hubId);
        hubRequest.putSerializable("contentType", Content.ContentType2.HUB);
        hubRequest.putSerializable("count", maxItems);

        requests.add(hubRequest);

        Observable.fromIterable(requests)
                .flatMap(this::loadHub)
                .compose(bindToLifecycle())
                .subscribe(this::showHubContent,
                        error -> onLoadError((Throwable) error),
                        this::onLoadComplete);
    }


    /**
     * Ids already logged as impressions while they stay on screen. An id leaves the set when it
     * scrolls out of view, so it is logged again when it comes back.
     */
    private Set<String> seenItemIds = new HashSet<>();

    /**
     * Walks the child views currently attached to the list. Child indices start at 0 for the first
     * visible row, so a list showing positions 3 to 7 checks children 0 to 4. Each row's tag tells
     * how to find its content id.
     */
    private void logEcommerceImpressions() {

        ArrayList<Bundle> impressions = new ArrayList<>();
        Set<String> currentVisibleItemIds = new HashSet<>();

        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
            View view = listView.getChildAt(i);
            String itemId = null;
            if (view != null) {
                if (view.getTag() instanceof ContentCardBinder.EventCardHolder) {
                    itemId = ((ContentCardBinder.EventCardHolder) view.getTag()).contentId;
                } else if (view.getTag() instanceof ContentCardBinder.HubCardHolder) {
                    itemId = ((ContentCardBinder.HubCardHolder) view.getTag()).contentId;
                } else if (view.getTag() instanceof HubAdapter.CarouselHolder) {
                    HubAdapter.CarouselHolder carouselHolder = (HubAdapter.CarouselHolder) view.getTag();
                    int adapterIndex = adapter.getScrollPosition();
                    if (adapterIndex < carouselHolder.adapter.getItemCount()) {
                        ContentItem2 item = carouselHolder.adapter.getItem(adapterIndex);
                        if (item != null) {
                            itemId = item.getId();
                        }
                    }
                }

                if (itemId != null) {
                    currentVisibleItemIds.add(itemId);

                    // A visible id is added to the current set before this check, so an item
                    // already logged stays in seenItemIds and is not logged a second time.
                    if (seenItemIds.contains(itemId)) continue;
                    seenItemIds.add(itemId);

                    Content content = new Content(itemId);
                    String creativeSlot = null;
                    // creative_slot is the item's position in the adapter as text, or null when
                    // the adapter has no position for that id.
                    Integer position = adapter.getPositionById(itemId);
                    if (position != null) {
                        creativeSlot = position.toString();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", itemId);
                    bundle.putString("item_name", content.getTitle());
                    bundle.putString("creative_name", content.getContentType().toString().toLowerCase());
                    bundle.putString("creative_slot", creativeSlot);
                    impressions.add(bundle);

                    AspApplication.logInfo(TAG, String.format("Log ecommerce impression for ID: %s, Position: %s", itemId, creativeSlot));
                }
            }
        }

        // Clean up seenItemIds with removed items
        Iterator<String> it = seenItemIds.iterator();
        while (it.hasNext()) {
            String itemId = it.next();
            if (!currentVisibleItemIds.contains(itemId)) {
                it.remove();
                AspApplication.logInfo(TAG, "ecommerce impression removed for " + itemId);
            }
        }

        // All new impressions from one pass are sent together as a single "view_item" event;
        // nothing is sent when none are new.
        if (impressions.size() > 0) {
            Bundle promotionsBundle = new Bundle();
            promotionsBundle.putParcelableArrayList("promotions", impressions);
            AnalyticsTracker.getInstance().logEventWithUser("view_item", promotionsBundle);
        }
    }


    /**
     * Does nothing without a hub id. The navigation source is the tracker's slug alias for the hub
     * id, and the extras bundle is sent empty.
     */
    private void trackPageView() {
        if (hubId == null) return;
        Bundle extras = new Bundle();
        AnalyticsTracker.PageName name = getPageName();
        String navSource = AspApplication.getInstance().getTracker().contentSlugAlias(hubId);
        AspApplication.getInstance().getTracker().trackPageView(name, navSource, extras);
    }

    @Override
    public void setupActionBar() {
        if (pcMode) {
            return;
        }
        UiUtils.setUpActionBarHome(getSingleActivity());

        getSingleActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
        UiUtils.setActionBarBackground(getSingleActivity(), R.drawable.asp_actionbar);
    }

    /**
     * Stops the refresh indicator right away, logs the throwable's message, and shows the generic
     * error text rather than that message.
     */
    public void showError(Throwable t) {
        refreshAfterDelay(0);
        AspApplication.logError(TAG, String.format("Error: %s", t.getMessage()));
        StringBuilder message = new StringBuilder(getString(R.string.generic_error));
        WslSnackbar.showError(getActivity(), message.toString(), 0);
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return pcMode ? AnalyticsTracker.PageName.HOME : AnalyticsTracker.PageName.HUB;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView == null) return;
        AspApplication.logInfo(TAG, String.format("START - onConfigurationChange"));

        Parcelable state = listView.onSaveInstanceState();

        int listPosition = listView.getFirstVisiblePosition();
        int itemPosition = listView.getTop() - listView.getPaddingTop();
        AspApplication.logInfo(TAG, String.format("RESTORING. listPosition: %d, itemPosition: %d", listPosition, itemPosition));

        listView.setAdapter(adapter);
        reloadContent();

        AspApplication.logInfo(TAG, String.format("RESTORING LISTVIEW INSTANCE STATE"));
        listView.onRestoreInstanceState(state);
        listView.setSelectionFromTop(listPosition, itemPosition);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily, container, false);
        Bundle b = getArguments();
        // When set, the header spacer also covers the tab bar height, in addition to the action
        // bar.
        boolean addHeaderSpacerAfterCreate = false;
        if (b != null) {
            pcMode = b.getBoolean("pc", false);
            carouselHubId = b.getString("carouselHubId", null);
            prependHubContentSize = b.getInt("prependHubContentSize", 0);
            hubId = b.getString("hubId", null);
            showAds = b.getBoolean("showAds");
            tabIndex = b.getInt("tabIdx");
            addHeaderSpacerAfterCreate = b.getBoolean("topPadding", false);

        }

        AspApplication.logInfo(TAG, "Hub Id:" + hubId);
        // Built even when hubId is null and passed to a new adapter; HubContent receives the id
        // exactly as read from the arguments.
        initialScreen = AdTags.buildContentAdUrl("homepage/landing", Boolean.FALSE, new HubContent(hubId), null);

        // Without a hub id nothing else is set up, so listView, adapter and refreshLayout stay
        // null. Later callbacks check for that before using them.
        if (hubId == null) return view;

        // An adapter kept from an earlier view of this fragment is reused, so its loaded items and
        // ad views carry over to the new list.
        if (adapter == null) {
            adapter = new HubAdapter(getActivity(), showAds, tabIndex == 0, this, initialScreen);
            adapter.setStore(pagingState, tabIndex);
        }

        listView = (ListView) view.findViewById(R.id.list_content);
        listView.setOnScrollListener(this);

        int actionBarSize = UiUtils.getActionBarSize(getActivity());
        if (addHeaderSpacerAfterCreate) {
            actionBarSize += Math.round(getResources().getDimension(R.dimen.asp_tab_height));
        }
        ContentCardBinder.addHeaderSpacer(getActivity(), listView, actionBarSize);

        // The logo footer is added before setAdapter, as ListView requires on older platform
        // versions. It is kept invisible and cannot be selected.
        footerView = inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        footerView.setLayoutParams(getHeaderLayoutParams());
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView, null, false);

        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Moves the refresh spinner below the action bar, plus one tenth of its height. For
        // example, a 168 px bar gives an end offset of 168 + round(16.8) = 185.
        refreshLayout.setProgressViewOffset(false, 0, actionBarSize + Math.round(((float) actionBarSize) * 0.1f));
        setRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        if (!pcMode) {
            Bundle bundle = new Bundle();
            bundle.putInt("h", 1);
            super.initScrollState(bundle);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        AspApplication.logInfo(TAG, "onDestroy");
        // Ad views are released only for an adapter that was created; listeners are removed so the
        // destroyed fragment gets no more callbacks.
        if (adapter != null) {
            adapter.releaseAdViews();

        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
        }
        if (listView != null) {
            listView.setOnScrollListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AspApplication.logInfo(TAG, "onPause");
        // save scroll position here
        savedState = new Bundle();
        ListPositionState listPositionState = new ListPositionState();
        listPositionState.saveListState(savedState, listView);


        if (!pcMode) {
            super.resetScrollState();
        }
    }

    @Override
    public void onRefresh() {
        if (pagingState != null) {
            pagingState.clearTab(tabIndex);
            openHubLink();
        }

        ServiceDataLoader dataStore = AspApplication.getInstance().getAppComponent();
        dataStore.removeTimestamp(dataStore.hubDetailsKey(hubId));
        dataStore.removeTimestamp(dataStore.hubDetailsKey(carouselHubId));

        adapter.notifyDataSetInvalidated();
        reloadContent();
        trackPageView();
    }

    @Override
    public void onResume() {
        AspApplication.logInfo(TAG, "onResume");
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());
        if (pagingState != null) {
            pagingState.clearTab(tabIndex);
            updateVisibleRange();
            openHubLink();
        }

        // An empty adapter means nothing has loaded yet, or a reset left it empty, so content is
        // requested. Otherwise the scroll position saved in onPause is put back.
        if (adapter == null) {
            // No hub id was supplied, so nothing is bound.
        } else if (adapter.isEmpty()) {
            reloadContent();
        } else {
            ListPositionState listPositionState = new ListPositionState();
            listPositionState.restoreListState(savedState, listView);
        }
        if (!pcMode) {
            Bundle b = new Bundle();
            b.putInt("h", 1);
            super.initScrollState(b);
        }
        trackPageView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (adapter == null) return;

        // Impressions are recorded only when scrolling stops, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            updateVisibleRange();
            logEcommerceImpressions();
        }

        if (pcMode) {
            ((SingleActivityFragment) getParentFragment()).onListScrollStateChanged(absListView, scrollState);
        } else {
            super.onListScrollStateChanged(absListView, scrollState);
        }
    }

    public boolean isPcPage() {
        if (pcMode) {
            return true;
        }
        return false;
    }

    /**
     * Called when this page becomes the visible one. It reloads the hub id from the arguments and
     * shows the parent's action bar when the list is at its top. It then clears and records the
     * tab's visible range again.
     */
    public void onBecomingVisible() {
        AspApplication.logInfo(TAG, "PAGE VIEW: ON BECOMING: " + hubId);
        if (getArguments() != null)
            hubId = getArguments().getString("hubId", null);
        if (listView != null) {
            int position = listView.getFirstVisiblePosition();
            if (position == 0) {
                Fragment f = getParentFragment();
                if (f != null && f instanceof SingleActivityFragment) {
                    ((SingleActivityFragment) f).showActionBarOnScroll();
                }
            }
        }
        if (pagingState != null) {
            pagingState.clearTab(tabIndex);
        }
        updateVisibleRange();
    }

    @Override
    public void onPositionChanged() {
        logEcommerceImpressions();
    }
}
