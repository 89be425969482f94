/*
 * Shows a paged list of articles for either an event or an athlete, chosen by the "objectType" and
 * "objectId" arguments. onCreateView builds the content source, the adapter and the list, and
 * onResume calls fetchItems. fetchItems first loads the event or athlete details through the app
 * component, and only when that succeeds does it call loadPage for currentPage. Each page gets its
 * own ServiceDataLoader in items. The fragment hands itself to the adapter as its
 * ContentPageSource and exposes those loaders through getPage, getPageCount and getPageSize.
 * Scrolling close to the end of the loaded rows advances currentPage and requests the next page,
 * and a failed page request steps currentPage back so that page can be requested again.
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

import app.loaders.ContentPageSource;
import app.adapters.ItemListAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.media.ContentLoader;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the news articles of an event or an athlete.
 */
public class ContentArticlesFragment extends SingleActivityFragment implements ContentPageSource {

    private static final String LOG_TAG = "ContentArticlesFragment";

    /**
     * Number of articles requested per page. It is also the unit for the scroll trigger and for
     * the request offset page * PAGE_SIZE.
     */
    public static final Integer PAGE_SIZE = 20;

    /**
     * Index of the highest page requested so far. The scroll listener advances it and a failed
     * request steps it back.
     */
    private Integer currentPage = 0;

    /**
     * Expected to be the simple class name of Event or Athlete. With any other value contentSource
     * stays null, loadPage returns early and getPageName falls back to the superclass.
     */
    private String objectType;
    private String objectId;

    /**
     * One loader per page, indexed by page number. loadPage appends entries in page order, so
     * index and page always match.
     */
    private ArrayList<ServiceDataLoader> items = new ArrayList<ServiceDataLoader>();

    private ItemListAdapter adapter;
    private ContentLoader contentSource;

    /**
     * Kept invisible until the first page response arrives, so the logo does not sit under an
     * empty list.
     */
    private View footerView = null;
    /*
     *    Lifecycle
     */

    public ContentArticlesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must return a bundle here. A fragment created without arguments would throw
        // a NullPointerException on the next line.
        Bundle bundle = getArguments();
        objectType = bundle.getString("objectType");
        objectId = bundle.getString("objectId");

        if (Event.class.getSimpleName().equals(objectType)) {
            AspApplication.logInfo(LOG_TAG, "Content Articles for an Event " + objectId);
            contentSource = new Event(objectId);
        } else if (Athlete.class.getSimpleName().equals(objectType)) {
            AspApplication.logInfo(LOG_TAG, "Content Articles for an Athlete " + objectId);
            contentSource = new Athlete(objectId);
        }
        View rootView = inflater.inflate(R.layout.fragment_content_articles, container, false);

        // The adapter is created only once per fragment instance. A recreated view therefore
        // reuses it together with the loaders already in items, and keeps the contentSource from
        // its first creation.
        if (adapter == null) {
            adapter = new ItemListAdapter(getActivity(), contentSource, this);
        }
        ListView listView = (ListView) rootView;
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        // Inflated without a parent, so the layout params are set explicitly from
        // getHeaderLayoutParams.
        footerView = inflater.inflate(R.layout.include_asp_logo_aspwhite, null);
        footerView.setLayoutParams(getHeaderLayoutParams());
        footerView.setVisibility(View.INVISIBLE);
        // The footer is added as not selectable, and it comes after all article rows.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the clicked position indexes the adapter
                // directly.
                Content contentItem = (Content) adapter.getItem(position);
                String contentId = contentItem.getId();

                Bundle bundle = new Bundle();
                bundle.putString("contentId", contentId);
                bundle.putString("keyArtUrl", contentItem.getKeyArt());
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setArguments(bundle);
                ((SingleActivity) getActivity()).showFragment(contentFragment);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page shortly before the end of the current one
                if (firstVisibleItem+visibleItemCount == (currentPage+1)*PAGE_SIZE-2) {
                    // With PAGE_SIZE 20 and currentPage 0, this fires when firstVisibleItem +
                    // visibleItemCount reaches 18; page 1 is then requested at offset 20, and the
                    // next trigger is at 38. Because the test is an exact equality, it fires only
                    // when the sum lands on that value.
                    currentPage += 1;
                    loadPage(currentPage, PAGE_SIZE);

                    trackView();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen view on every resume, before the data is refreshed.
        AspApplication.getInstance().getTracker().logScreenView(LOG_TAG, getPageName());

        // Refreshes on every resume: first the details, then the current page.
        fetchItems();
    }

    @Override
    public void onPause() {
        super.onPause();

        AspApplication.logInfo(LOG_TAG, "onPause");
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setTitle(getActivity().getString(R.string.content_index_header_news));
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable dr = getActivity().getResources().getDrawable(R.drawable.asp_actionbar);
        dr.setAlpha(255); // full opacity
        actionBar.setBackgroundDrawable(dr);
        analytics.UiUtils.showToolbarShadow(getSingleActivity());
    }

    /*
     *  Analytics
     */

    private void trackView() {
        Bundle properties = new Bundle();
        AnalyticsTracker.PageName page = getPageName();

        if (Event.class.getSimpleName().equals(objectType)) {
            // This cast holds because onCreateView sets contentSource to an Event whenever
            // objectType names Event.
            Event event = (Event) contentSource;
            String contentId = AspApplication.getInstance().getTracker().eventSlug(event.getId());
            AspApplication.getInstance().getTracker().trackPageView(page, contentId, properties);
        } else if (Athlete.class.getSimpleName().equals(objectType)) {
            // The event slug comes from the content source's id, while the athlete slug comes
            // straight from objectId.
            String contentId = AspApplication.getInstance().getTracker().athleteSlug(objectId);
            AspApplication.getInstance().getTracker().trackPageView(page, contentId, null);
        }
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        if (Event.class.getSimpleName().equals(objectType)) {
            return AnalyticsTracker.PageName.EVENT_NEWS;
        } else if (Athlete.class.getSimpleName().equals(objectType)) {
            return AnalyticsTracker.PageName.ATHLETE_NEWS;
        } else {
            return super.getPageName();
        }
    }

    /*
     * ContentFragment impl
     */

    @Override
    public ServiceDataLoader getPage(int position) {
        // Returns null for a position that has no loader yet. getPageCount counts pages that have
        // been started, not pages whose responses have arrived.
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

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
        return LOG_TAG;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

/*
 *    Service implementation
 */

    private void loadPage(final Integer page, Integer pageSize) {

        AspApplication.logInfo(LOG_TAG, "loadContent: " + page);
        if (contentSource == null) {
            return;
        }

        // A new loader is created only when page equals items.size(). A page that already has a
        // loader, after a retry or a resume, reuses that loader. Pages advance one at a time from
        // 0, which keeps add(page, …) within bounds.
        if (items.size() <= page) {
            items.add(page, new ServiceDataLoader(new SurfDataReader()));
        }

        ServiceDataLoader loader;

        loader = items.get(page);

        HttpRequests.ResponseCallbacks<Boolean> responseCallbacks;

        responseCallbacks = new HttpRequests.ResponseCallbacks<Boolean>(new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean result) {
                // Drops the response if the fragment is no longer attached, because the adapter
                // and the view may be gone.
                if (!isAdded()) {
                    return;
                }
                AspApplication.logInfo(LOG_TAG, String.format(Locale.US, "Loading Content Hub - onResponse: " + String.valueOf(page)));

                // Redraws the list so the rows of the newly loaded page appear.
                adapter.notifyDataSetChanged();
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
                trackView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Step back so that scrolling near the end can request this page again.
                if (page > 0 && page.equals(currentPage)) {
                    // Example: if page 3 fails while currentPage is 3, currentPage becomes 2 and
                    // the trigger at (2+1)*20-2 = 58 can request page 3 again. Page 0 is never
                    // stepped back, and neither is a page that has already been superseded by a
                    // later request.
                    currentPage = page - 1;
                }
            }
        });

        AspApplication.logInfo(LOG_TAG, String.format(Locale.US, "Loading Content Hub"));
        // The offset is page * pageSize, so page 2 with size 20 asks for the articles starting at
        // index 40. Results are cached for five minutes.
        contentSource.loadContent(loader, CachedDataLoader.FIVE_MINUTES, Content.ContentType2.ARTICLE, pageSize, page * pageSize, responseCallbacks);
    }

    /**
     * The article page is loaded only from the success callback of the details request. If the
     * details request fails, the error is ignored and no page is requested.
     */
    private void fetchItems() {

        HttpRequests.ResponseCallbacks<Boolean> responseCallbacks;

        responseCallbacks = new HttpRequests.ResponseCallbacks<Boolean>(new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean result) {
                if (!isAdded()) {
                    return;
                }
                loadPage(currentPage, PAGE_SIZE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        ServiceDataLoader spidClient = AspApplication.getInstance().getAppComponent();

        if (Event.class.getSimpleName().equals(objectType)) {
            spidClient.loadEventDetails(getActivity(), CachedDataLoader.FIVE_MINUTES, objectId, responseCallbacks);
        } else if (Athlete.class.getSimpleName().equals(objectType)) {
            spidClient.loadAthleteDetails(CachedDataLoader.FIVE_MINUTES, objectId, null, 0, 0, 0, responseCallbacks);
        }
    }
}
