/*
 * Builds search result rows from the data store. setResults turns each stored search item of a
 * filter into an athlete or content feed item, and getView shows that item's title over a kind
 * label in the platform's two-line list row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import analytics.SurfDataReader;

import com.lorbebex.android.R;

import app.content.UserFeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one search results page: athletes and contents found by the last search, read from
 * the store the search service wrote them into. Results of other kinds have no row.
 */
public class SearchResultsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<UserFeedItem> items = new ArrayList<>();

    public SearchResultsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the rows with the results stored for filter ("" for the unfiltered search). */
    public void setResults(SurfDataReader store, String filter) {
        // Earlier rows are dropped first, so rows from a previous filter never mix with this one.
        items.clear();
        for (String searchId : store.getSearchItemIds(filter)) {
            String athleteId = store.getSearchItemAthleteId(searchId);
            String contentId = store.getSearchItemContentId(searchId);
            // An item carrying both ids becomes an athlete row, and one with neither is skipped,
            // so there can be fewer rows than stored items.
            if (athleteId != null) {
                // The prefixes keep an athlete and a content that share the same id apart as feed
                // items.
                UserFeedItem item = new UserFeedItem("athlete_" + athleteId, store);
                item.initHeatItem(athleteId);
                items.add(item);
            } else if (contentId != null) {
                UserFeedItem item = new UserFeedItem("content_" + contentId, store);
                item.initContent(contentId);
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setResults reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so a new row is inflated only when none is
        // given.
        View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        UserFeedItem item = items.get(position);
        TextView title = row.findViewById(android.R.id.text1);
        TextView kind = row.findViewById(android.R.id.text2);
        if (item.isAthleteItem()) {
            title.setText(item.getHeatItem().getTitle());
            kind.setText(parent.getContext().getString(R.string.search_filter_athletes));
        } else {
            title.setText(item.getContent().getTitle());
            kind.setText(String.valueOf(item.getContent().getContentType()));
        }
        return row;
    }
}
