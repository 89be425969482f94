/*
 * Lists videos for an event or an athlete, using the same paging scheme as the photo grid but with
 * one list row per video. The objectType and objectId arguments select an Event or Athlete that
 * acts as the content loader. Each page of 20 videos has its own ServiceDataLoader in items, and
 * HubVideoAdapter reads these back through the ContentPageSource methods. Resuming loads the event
 * or athlete details and then the current page, scrolling near the end requests the next page, and
 * tapping a row opens ContentFragment for that video. Analytics page views are reported both when
 * scrolling requests a page and when a page response arrives.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.adapters.HubVideoAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.media.ContentLoader;
import app.loaders.ContentPageSource;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;

public class VideosFragment extends SingleActivityFragment implements ContentPageSource {

    /**
     * Videos per page. Rows equal items here, so it is also the step of the scroll threshold.
     */
    public static final Integer PAGE_SIZE = 20;
    private HubVideoAdapter adapter;
    /**
     * Highest page requested, starting at 0. Only the scroll listener raises it, and it is the
     * page reloaded on each resume.
     */
    private Integer pageIndex = 0;
    /**
     * Stays null unless objectType matches Event or Athlete, in which case loadContent returns
     * without loading.
     */
    private ContentLoader contentLoader;
    private String objectType;
    private String objectId;
    /**
     * Page loaders indexed by page number. It is never cleared, so pages survive view recreation
     * along with the adapter.
     */
    private ArrayList<ServiceDataLoader> items = new ArrayList<>();
    private View footerView = null;


    /**
     * Falls back to the parent's page name when objectType is neither an event nor an athlete.
     */
    @Override
    public AnalyticsTracker.PageName getPageName() {
        if (Event.class.getSimpleName().equals(objectType)) {
            return AnalyticsTracker.PageName.EVENT_VIDEOS;
        }
        else if (Athlete.class.getSimpleName().equals(objectType)) {
            return AnalyticsTracker.PageName.ATHLETE_VIDEOS;
        } else {
            return super.getPageName();
        }
    }

    @Override
    public boolean hasContent() {
        return false;
    }


    /**
     * Sets up the action bar title and background.
     */
    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        final ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setTitle(getActivity().getString(R.string.content_index_header_videos));
        actionBar.setDisplayShowTitleEnabled(true);

        // Restore the fully opaque action bar background
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.asp_actionbar);
        drawable.setAlpha(255);
        actionBar.setBackgroundDrawable(drawable);

        // Unlike the photo grid, this screen shows the toolbar shadow.
        analytics.UiUtils.showToolbarShadow(getSingleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        objectType = bundle.getString("objectType");
        objectId = bundle.getString("objectId");
        if (Event.class.getSimpleName().equals(objectType)) {
            AspApplication.logInfo("ContentVideosFragment", "Content Videos for an Event " + objectId);
            contentLoader = new app.content.Event(objectId);
        }
        else if (Athlete.class.getSimpleName().equals(objectType)) {
            AspApplication.logInfo("ContentVideosFragment", "Content Videos for an Athlete " + objectId);
            contentLoader = new app.content.Athlete(objectId);
        }

        View rootView = inflater.inflate(R.layout.fragment_content_videos, container, false);

        // Created only on the first view, so a rebuilt view reuses the adapter and the
        // contentLoader it was given then.
        if (adapter == null) {
            adapter = new HubVideoAdapter(getActivity(), contentLoader, this);
        }

        // The inflated layout root is itself the ListView.
        ListView listView = (ListView) rootView;
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        // Inflating without a parent means the layout params are applied here. The footer stays
        // invisible until a page response arrives.
        footerView = inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        footerView.setLayoutParams(getHeaderLayoutParams());
        footerView.setVisibility(View.INVISIBLE);
        // The footer is not selectable, so taps on it do not reach the item click listener. With
        // no header views, each clicked position maps directly to an adapter item.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long row) {

                // on click, retrieve the Content Items that was stored with the row
                Content content = (Content) adapter.getItem(position);

                // Launch the ContentFragment
                final String contentId = content.getId();
                Bundle bundle = new Bundle();
                bundle.putString("contentId", contentId);
                bundle.putString("keyArtUrl", content.getKeyArt());

                // Opening the fragment is handed to the hosting activity, which the cast requires
                // to be a SingleActivity.
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setArguments(bundle);
                ((SingleActivity)getActivity()).showFragment(contentFragment);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // With 20 rows per page, the first trigger comes when first visible plus visible count
            // reaches 18, the next at 38, then 58. pageIndex is raised before loading, so the
            // threshold moves on by 20 rows.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page shortly before the last row of the loaded pages is reached
                if (firstVisibleItem + visibleItemCount >= (pageIndex + 1) * PAGE_SIZE - 2) {
                    pageIndex++;
                    loadContent(pageIndex, PAGE_SIZE);

                    // Track the page view again for the new page
                    fetchContentIndex();
                }
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Track current page
        AspApplication.getInstance().getTracker().logScreenView("ContentVideosFragment", getPageName());

        // Reload the object, then the current page of content
        refreshContent();
    }

    /**
     * Null for any page not created yet.
     */
    @Override
    public ServiceDataLoader getPage(int i) {
        if (items.size() > i) {
            return items.get(i);
        }
        return null;
    }

    /**
     * Counts created loaders, whether or not their request has answered.
     */
    @Override
    public Integer getPageCount() {
        return items.size();
    }

    @Override
    public Integer getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public String getLogTag() {
        return "ContentVideosFragment";
    }

    /**
     * Fetches one page of videos into that page's loader and refreshes the list on success. page
     * may be at most items.size(), because ArrayList.add at a larger index throws. The scroll
     * listener only ever adds one to pageIndex.
     */
    private void loadContent(Integer page, Integer pageSize) {

        AspApplication.logInfo("ContentVideosFragment", "loadContent: " + page);
        if (contentLoader == null) {
            return;
        }

        // A page's loader is made once and reused by later calls, such as the reload on each
        // resume. Unlike the photo grid, creating the first page does not report a page view here.
        if (items.size() <= page ) {
            items.add(page, new ServiceDataLoader(new SurfDataReader()));
        }

        // Loader holding the content of this page
        ServiceDataLoader contentLoaderWrapper = items.get(page);

        // Error/Response Callbacks to Handle when the data comes
        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean isCacheResponse) {
                // Detached fragments skip the update, since the view and adapter state may already
                // be gone.
                if (!isAdded())
                    return;

                AspApplication.logInfo("ContentVideosFragment",
                        String.format("Loading Content Hub - onResponse: " + String.valueOf(page)));

                adapter.notifyDataSetChanged();
                if (footerView != null)
                    footerView.setVisibility(View.VISIBLE);

                // Track the page view for the loaded page
                fetchContentIndex();

            }
        }, new Response.ErrorListener() {
            // Failures are dropped. The loader stays in items, the footer is unchanged and no page
            // view is reported.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AspApplication.logInfo("ContentVideosFragment", String.format("Loading - Videos"));

        // The offset is page times pageSize, with a five-minute cache. For example, page 2 asks
        // for 20 videos starting at item 40.
        contentLoader.loadContent(contentLoaderWrapper, CachedDataLoader.FIVE_MINUTES, Content.ContentType2.VIDEO, pageSize, page * pageSize,callbacks);
    }


    /**
     * Reloads the event or athlete details, and only on success loads the current pageIndex.
     * Earlier pages are not reloaded, and no request goes out when objectType matches neither
     * type.
     */
    private void refreshContent() {
        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean isCacheResponse) {
                // If navigate away while content is loading
                if (!isAdded())
                    return;
                loadContent(pageIndex, PAGE_SIZE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        final ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        if (Event.class.getSimpleName().equals(objectType)) {
            loader.loadEventDetails(getActivity(), CachedDataLoader.FIVE_MINUTES, objectId, callbacks);
        }
        else if (Athlete.class.getSimpleName().equals(objectType)) {
            loader.loadAthleteDetails(CachedDataLoader.FIVE_MINUTES, objectId, null, 0, 0, 0, callbacks);
        }
    }

    /**
     * Reports a page view for the Event or Athlete.
     */
    private void fetchContentIndex() {

        // Event page views send an empty bundle and athlete ones send null. The slug comes from
        // the tracker for objectId.
        Bundle bundle = new Bundle();

        AnalyticsTracker.PageName pageName = getPageName();


        if (Event.class.getSimpleName().equals(objectType)) {
            final String eventSlug = AspApplication.getInstance().getTracker().eventSlug(objectId);
            AspApplication.getInstance().getTracker().trackPageView(pageName, eventSlug, bundle);
        }
        else if (Athlete.class.getSimpleName().equals(objectType)) {
            final String athleteSlug = AspApplication.getInstance().getTracker().athleteSlug(objectId);
            AspApplication.getInstance().getTracker().trackPageView(pageName, athleteSlug, null);
        }

    }


}
