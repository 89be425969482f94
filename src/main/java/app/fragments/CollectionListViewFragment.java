/*
 * Shows a collection as a header image above a RecyclerView of its related items, inside a
 * FrameLayout host returned by onCreateView. inflateListView rebuilds the host's single child from
 * the layout, reads contentId from the arguments and creates collectionQuery and the list. Each
 * onResume calls loadContent, which fetches the collection and, once it is loaded, fills a new
 * CollectionAdapter with one SavedFeedItem per related id. A configuration change clears the
 * adapter, re-inflates into the same host and calls onResume again so the new views are filled.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.adapters.CollectionAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Content;
import app.content.SavedFeedItem;
import app.content.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

import analytics.ImageCaches;

public class CollectionListViewFragment extends BookmarkShareFragment {

    /**
     * False gives the app bar a ratio-derived height, and true shrinks it to the action bar
     * height. onResume sets it true, and onConfigurationChanged resets it to false before
     * re-inflating.
     */
    private boolean captionFullScreen = false;
    protected Content collectionQuery;
    private CollectionAdapter adapter;
    private RecyclerView listView;
    private FrameLayout container;
    private Bundle savedArguments;

    @Override
    public void setupActionBar() {
        // Hides the current action bar and installs this layout's toolbar instead, so the view
        // must already exist.
        getSingleActivity().getSupportActionBar().hide();
        Toolbar appBar = (Toolbar) getView().findViewById(R.id.collection_listview_toolbar);
        getSingleActivity().setSupportActionBar(appBar);
        UiUtils.setUpActionBarHome(getSingleActivity());
    }

    /**
     * The bookmark and share values read collectionQuery, which stays null if the arguments had no
     * contentId.
     */
    @Override
    public String getBookmarkId() {
        return collectionQuery.getId();
    }

    @Override
    public String getShareTitle() {
        return collectionQuery.getTitle();
    }

    @Override
    public String getShareUrl() {
        return collectionQuery.getWebsiteUrl();
    }

    public void loadContent() {

        AspApplication.logInfo("CollectionListViewFragment", "loadContent");

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_content_id", collectionQuery.getId());

        HttpRequests.ResponseCallbacks responseCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                onLoaded(response);
            }

            public void onLoaded(Boolean response) {

                // The callback can arrive after the fragment is detached, when getView and
                // getActivity can no longer be used.
                if (!isAdded())
                    return;

                // The Boolean response is not read; the key art and related ids come from
                // collectionQuery.
                String url = collectionQuery.getKeyArt();

                SlyImageView view = (SlyImageView) getView().findViewById(R.id.collection_listview_keyart);
                view.setImageUrl(url, ImageCaches.getImageLoader(getActivity()));

                List<String> relatedIds = collectionQuery.getRelatedIds();

                AspApplication.logInfo("CollectionListViewFragment", "Collection objects size " + relatedIds.size());

                List<SavedFeedItem> items = new ArrayList<SavedFeedItem>();
                for (int i = 0; i < relatedIds.size(); i++) {
                    String relatedId = relatedIds.get(i);
                    SavedFeedItem item = new SavedFeedItem(collectionQuery, relatedId);
                    items.add(item);
                }

                // A new adapter is created on every load and replaces the list's previous one.
                adapter = new CollectionAdapter(getActivity(), collectionQuery);

                adapter.setItems(items);
                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

                trackPageView();

                AspApplication.logInfo("CollectionListViewFragment", "loadContent -- restore listview " + savedArguments);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, so the list keeps its earlier content or stays empty.
                AspApplication.logInfo("CollectionListViewFragment", "onErrorResponse " + volleyError.getMessage());
            }
        });

        // Requests the collection by id with the CachedDataLoader.TEN_MINUTES window, and results
        // arrive through responseCallbacks.
        AspApplication.getInstance().getAppComponent().fetchContent(
                getActivity(),
                CachedDataLoader.TEN_MINUTES,
                collectionQuery.getId(),
                false,
                false,
                responseCallbacks);
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.COLLECTION;
    }

    private void inflateListView(Bundle bundle) {

        // Clears the host so each call leaves exactly one inflated layout in it.
        container.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.fragment_collection_listview, null);
        container.addView(view);

        String contentId = null;

        Bundle args = getArguments();
        if (args != null)
            contentId = args.getString("contentId", null);

        // The arguments must carry contentId; returning here leaves collectionQuery and listView
        // unset, and loadContent dereferences both.
        if (contentId == null)
            return;

        AppBarLayout appbar = (AppBarLayout) view.findViewById(R.id.collection_listview_appbar_layout);
        ViewGroup.LayoutParams params = appbar.getLayoutParams();

        if (!captionFullScreen) {

            // The app bar height comes from the ratio passed to getScreenWidthDp: 1.78 in portrait
            // and 3.33 in landscape.
            float height = 1.78f;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = 3.33f;
            }
            params.height = UiUtils.getScreenWidthDp(getActivity(), height);
        }
        else {
            params.height = UiUtils.getActionBarSize(getActivity());
        }

        collectionQuery = new Content(contentId);

        listView = (RecyclerView) view.findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void trackPageView() {
        String slug = AspApplication.getInstance().getTracker().contentSlug(this.collectionQuery.getId());
        AspApplication.getInstance().getTracker().trackPageView(this.getPageName(), slug, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clears the old adapter before re-inflation replaces its list.
        if (adapter != null) {
            adapter.clear();
        }

        captionFullScreen = false;

        inflateListView(null);
        // Calls onResume directly so the new views are loaded and the screen view is logged again.
        onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AspApplication.logInfo("CollectionListViewFragment", "onCreateView");

        this.container = new FrameLayout(getActivity());

        inflateListView(savedInstanceState);

        return this.container;
    }

    public boolean usesDefaultToolbar() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        savedArguments = new Bundle();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem bookmarkeItem = menu.findItem(R.id.menu_item_bookmark);
        UserSession session = UserSession.restoreSession(getActivity());

        boolean isFavorite = false;
        // Without a saved session, the bookmark shows as not a favourite.
        if (session != null)
            isFavorite = session.hasFavorite(collectionQuery.getId());

        updateMenuItem(bookmarkeItem, isFavorite, R.drawable.btn_ab_bookmark);

    }

    @Override
    public void onResume() {

        AspApplication.logInfo("CollectionListViewFragment", "onResume");

        AspApplication.getInstance().getTracker().logScreenView("CollectionListViewFragment", this.getPageName());

        super.onResume();

        // Content is reloaded on every resume, and captionFullScreen is set only after the load
        // request.
        loadContent();

        captionFullScreen = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        AspApplication.logInfo("CollectionListViewFragment", "onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }
}
