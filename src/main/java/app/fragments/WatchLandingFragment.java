/*
 * Lists a hub's content sections in a vertical list with pull-to-refresh. onCreate requires a
 * "hubId" argument and builds the adapter. onCreateView creates a FrameLayout whose child
 * setupViews inflates. loadContent clears the adapter and loads the hub; HubContentObserver then
 * fetches each link in turn and ContentResultObserver appends the sections. Both observers reach
 * back through getHubId and getAdapter.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.WatchLandingAdapter;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.Content;
import app.content.HubContent;

import analytics.AnalyticsTracker;
import app.common.UiUtils;

import app.ui2.AdTags;
import app.ui2.EdgeToEdgeHelper;

import app.auth.ContentLoader;


public class WatchLandingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "b4";

    /**
     * Outer view kept for the fragment's lifetime; setupViews replaces its child, so the list and
     * refresh layout can be rebuilt without recreating the fragment.
     */
    private FrameLayout container;
    private RecyclerView contentList;
    private SwipeRefreshLayout swipeLayout;

    private WatchLandingAdapter adapter;

    private String hubId;

    private void loadContent() {

        // Starting from an empty adapter keeps a reload from adding the appended sections a second
        // time.
        adapter.clear(); // first clear out existing content

        Bundle bundle = new Bundle();
        bundle.putString("contentId", hubId);
        bundle.putSerializable("contentType", Content.ContentType2.HUB);

        // bindToLifecycle ties the hub load to the fragment's lifecycle, and HubContentObserver
        // takes it from there.
        ContentLoader.load(getContext(), bundle).compose(bindToLifecycle()).subscribeWith(new HubContentObserver(this));
    }


    private void setupViews() {
        // Removing the previous child means repeated calls, such as from onConfigurationChanged,
        // leave only one inflated layout.
        container.removeAllViews();

        // Inflated with a null parent, so the root's layout parameters from XML are not resolved
        // against the container.
        container.addView(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_watch_landing, null));

        swipeLayout = container.findViewById(R.id.swipe_layout);
        setRefreshLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        contentList = container.findViewById(R.id.list_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(contentList);
    }

    public boolean shouldShowBackButton() {
        return true;
    }

    public boolean showsMenuItems() {
        return true;
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarTitled(getSingleActivity(), R.drawable.asp_actionbar);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.drawer_item_wsl_live));
        actionBar.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ab_watch_bg, null));
        analytics.UiUtils.showToolbarShadow(getSingleActivity());
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.WATCH_OVERVIEW;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupViews();
        // The rebuilt list gets the same adapter, and loadContent then clears and refills it.
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            // Both checks fail fast, because the adapter, the ad URL and every load depend on the
            // hub id.
            throw new IllegalArgumentException("Must have args bundle");
        }

        this.hubId = args.getString("hubId", null);
        if (this.hubId == null) {
            throw new IllegalArgumentException("Must have hub Id here");
        }

        // Assigns the inherited initialScreen and hands it to the adapter together with the hub
        // id.
        initialScreen = AdTags.buildContentAdUrl("watch/landing", false, new HubContent(hubId), null);
        this.adapter = new WatchLandingAdapter(hubId, initialScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        setupViews();
        return this.container;
    }

    @Override
    public void onRefresh() {

        // clear anything already loaded into the list
        adapter.notifyItemRangeRemoved(0, adapter.getItemCount());

        loadContent();
    }


    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());

        // A count of zero or one counts as not loaded yet, so resuming with sections already
        // present does not reload them.
        if (adapter.getItemCount() <= 1) {
            // we don't have any content in the list yet so do the loading
            loadContent();
        }

        // The label is "content-" followed by the hub id; for example, hub "x1" gives
        // "content-x1".
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), String.format("content-%s", hubId), null);
    }

    String getHubId() {
        return hubId;
    }

    WatchLandingAdapter getAdapter() {
        return adapter;
    }

}
