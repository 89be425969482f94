/*
 * Supplies the search screen's pager with one results fragment per SearchType. A page position is
 * the ordinal of its type, so reordering the enum constants reorders the pages and their titles
 * together.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorbebex.android.R;

import app.fragments.SearchResultsFragment;

/**
 * The search screen's pages: one SearchResultsFragment per SearchType, in declaration order.
 */
public class SearchFilter extends FragmentStatePagerAdapter {

    /**
     * What a results page asks the search service for. ALL sends no filter; any other type sends
     * its name in lower case.
     */
    public enum SearchType {
        ALL(R.string.search_filter_all),
        ATHLETE(R.string.search_filter_athletes),
        VIDEO(R.string.search_filter_videos),
        ARTICLE(R.string.search_filter_articles);

        private final int titleRes;

        SearchType(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    private final Context context;

    public SearchFilter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made each time the pager asks for a position; position 2, for example,
        // gives VIDEO.
        return SearchResultsFragment.newInstance(SearchType.values()[position]);
    }

    @Override
    public int getCount() {
        return SearchType.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the type's string resource, upper-cased with the device's default locale.
        return context.getString(SearchType.values()[position].titleRes).toUpperCase();
    }
}
