/*
 * Runs a text search for one result type and lists the results, from which the user can open
 * content, an event or an athlete. newInstance stores the type's ordinal in the arguments, and
 * onCreate turns it back into the type. search sends the request through a loader that writes into
 * the app's shared store, and the response hands that store to the adapter. onPause saves the
 * list's scroll state, and onResume reruns the last query, after which the saved position is
 * restored once. The empty view doubles as a status line showing loading or no-results text.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.adapters.SearchFilter;
import app.adapters.SearchResultsAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Athlete;
import app.content.Content;
import app.content.Round;
import app.content.UserFeedItem;
import app.ui2.ContentCardBinder;
import app.ui2.EdgeToEdgeHelper;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public class SearchResultsFragment extends SingleActivityFragment {

    /**
     * Passed as the size argument of every search request, followed by 0.
     */
    private static final Integer PAGE_SIZE = 50;

    private ServiceDataLoader searchService;
    private ListView resultsList;
    private Parcelable listState;
    private SearchResultsAdapter resultsAdapter;
    private String query;
    private SurfDataReader localStore;
    private SearchFilter.SearchType searchType;
    private SlyTextView noResultsView;

    /**
     * Saved in onPause, used by restoreListPosition and reset to 0 there.
     */
    private int firstVisible = 0;
    private int scrollOffset = 0;

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.SEARCH;
    }

    @Override
    public void setupActionBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // retrieve search type, defaulting to the first one
        int searchType = args.getInt("searchType", 0);
        // The int is the ordinal written by newInstance, so it maps back to the right type only
        // while the enum's constant order stays the same.
        this.searchType = SearchFilter.SearchType.values()[searchType];
        AspApplication.logInfo("SearchResultsFragment", "onCreate. SearchType - " + this.searchType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_search_results, container, false);

        resultsList = (ListView) v.findViewById(R.id.search_results);
        noResultsView = (SlyTextView) v.findViewById(R.id.search_no_results);
        // As the list's empty view, noResultsView shows only while the adapter has no rows, and
        // search uses its text to report loading or no results.
        resultsList.setEmptyView(noResultsView);
        resultsAdapter = new SearchResultsAdapter(getActivity());
        resultsList.setAdapter(resultsAdapter);
        // One store is shared: searchService fills it and resultsAdapter reads from it. It is the
        // app's store, which the screens a result opens read too (a live video's VideoItem).
        localStore = AspApplication.getInstance().getAppComponent().getSurfDataReader();
        searchService = new ServiceDataLoader(localStore);
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final UserFeedItem item = (UserFeedItem) resultsAdapter.getItem(position);
                onResultClicked(SearchResultsFragment.this, item);
            }
        });

        resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    // Touch scrolling or flinging hides the soft keyboard; the idle state falls
                    // through the switch and does nothing.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SearchResultsFragment.this.getView().getWindowToken(), 0);
                        return;
                }
            }
        });

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(resultsList);
        return v;
    }

    /**
     * Static hop from the anonymous click listener to the private openResult.
     */
    private static void onResultClicked(final SearchResultsFragment searchResultsFragment, final UserFeedItem item) {
        searchResultsFragment.openResult(item);
    }

    /**
     * open selected item
     *
     * @param item UserFeedItem
     */
    private void openResult(final UserFeedItem item) {

        // Each branch below needs the single activity to push or open a screen, so without one
        // nothing is opened.
        SingleActivity parentActivity = this.getSingleActivity();
        if (parentActivity == null) {
            AspApplication.logError("SearchResultsFragment", "No single activity instance found. Odd.");
            return;
        }

        // The checks run in this order, so content takes precedence; an item that matches none of
        // the three is ignored. For isHeat items the Round from getAthleteInfo supplies the
        // eventId through its name, and for isAthleteItem items the Athlete from getHeatItem
        // supplies the athleteId.
        if (item.isContent()) {
            Content content = item.getContent();
            ContentCardBinder.onContentClick(this.getContext(), content);

        } else if (item.isHeat()) {
            Round round = item.getAthleteInfo();
            EventFragment eventFrag = new EventFragment();
            Bundle args = new Bundle();
            args.putString("eventId", round.getName());
            eventFrag.setArguments(args);
            parentActivity.pushFragment(eventFrag);

        } else if (item.isAthleteItem()) {
            Athlete athlete = item.getHeatItem();
            AthleteFragment athleteFrag = new AthleteFragment();
            Bundle args = new Bundle();
            args.putString("athleteId", athlete.getId());
            athleteFrag.setArguments(args);
            parentActivity.pushFragment(athleteFrag);
        }
    }

    /**
     * Stores the type by ordinal, which onCreate reads back through values().
     */
    public static SearchResultsFragment newInstance(SearchFilter.SearchType searchType) {

        Bundle args = new Bundle();
        args.putInt("searchType", searchType.ordinal());

        SearchResultsFragment frag = new SearchResultsFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Search for the specified string and update the list
     *
     * @param term the text to search for
     */
    public void search(final String term) {
        // Null or empty terms are ignored, and a repeat of the current query sends nothing. The
        // query is recorded before the isAdded check, so a term set while detached is searched
        // when onResume reruns it.
        if (term != null && term.length() != 0) {

            if (term.equals(query))
                return;

            this.query = term;
            if (!isAdded()) {
                return;
            }
            // ALL sends an empty filter and any other type sends its name in lower case; the same
            // string later selects the result ids read back from the store.
            final String filter = SearchFilter.SearchType.ALL.equals(searchType) ? "" : searchType.toString().toLowerCase();

            final Response.Listener response = new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResults((Boolean) o);
                }

                // Even when a newer query has replaced this term, the list position is still
                // restored and a page view is tracked, with the current query as the search term.
                public void handleResults(final Boolean result) {
                    if (!isAdded()) {
                        return;
                    }

                    if (term.equals(query)) {
                        // Make sure the query string hasn't changed while we were waiting for results
                        List searchResults = localStore.getSearchItemIds(filter);
                        int searchItemsCount = searchResults.size();
                        // With zero hits the empty view switches from the loading text to the
                        // no-results text.
                        if (searchItemsCount == 0)
                            noResultsView.setText(getString(R.string.search_no_results));


                        AspApplication.logInfo("SearchResultsFragment", "SEARCH RESULTS ARE BACK! Q: " + term + ", T: " + searchType + ", S: " + searchItemsCount);

                        // The adapter reads the stored results for this filter itself;
                        // notifyDataSetChanged makes the list redraw them.
                        resultsAdapter.setResults(localStore, filter);
                        resultsAdapter.notifyDataSetChanged();
                    }

                    restoreListPosition();

                    Bundle params = new Bundle();
                    params.putString("searchTerm", query);
                    params.putString("searchFilter", searchType.toString().toLowerCase());
                    AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, params);

                }
            };

            final Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    noResultsView.setText(getString(R.string.search_no_results));
                }
            };

            // The status text reads as loading until the response or error handler replaces it.
            noResultsView.setText(this.getString(R.string.user_feed_updates_loading_title));
            searchService.search(CachedDataLoader.IMMEDIATE, term, filter, PAGE_SIZE, 0, new HttpRequests.ResponseCallbacks(response, error));
        }
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    /*
        Retain the current list view state so the scroll position can be restored
        once the next search results are back
     */
    @Override
    public void onPause() {
        super.onPause();
        this.listState = resultsList.onSaveInstanceState();
        this.firstVisible = resultsList.getFirstVisiblePosition();
        // The top child's offset is in pixels and is negative when that child is partly scrolled
        // off. With item 12 showing and its top at -30, restoreListPosition calls
        // setSelectionFromTop(12, -30). With no children the offset is 0.
        View v = resultsList.getChildAt(0);
        this.scrollOffset = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // analytics
        AspApplication.getInstance().getTracker().logScreenView("SearchResultsFragment", getPageName());
        AspApplication.logInfo("SearchResultsFragment", "onResume. T: " + searchType + ", Q: " + query);

        // search skips a term equal to query, so query is cleared first to force the saved term to
        // run again; a null term, meaning nothing has been searched yet, does nothing.
        String q = query;
        query = null;
        search(q);
    }

    /**
     * Applies the state saved in onPause once, after the next results arrive, then clears it so
     * later responses leave the scroll position alone.
     */
    private void restoreListPosition() {
        if (listState != null) {
            AspApplication.logInfo("SearchResultsFragment", "Restoring Listview. Position: " + firstVisible + " Y Offset: " + scrollOffset);
            resultsList.onRestoreInstanceState(listState);
            resultsList.setSelectionFromTop(firstVisible, scrollOffset);
            listState = null;
            firstVisible = 0;
            scrollOffset = 0;
        }
    }
}
