/*
 * Runs a search screen: an action-bar text field feeds a debounced search into a ViewPager of
 * result tabs built from SearchFilter. Typing three or more characters schedules searchRunnable,
 * and only the last pending run calls searchFor. searchFor sends the text to the current page's
 * SearchResultsFragment and stores it in query. query is saved in the instance state, restored in
 * onCreate or taken from the arguments, and replayed in onResume. Switching tabs re-runs the
 * stored query on the new page.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import app.adapters.SearchFilter;
import app.common.UiUtils;

import com.ixlerex.views.SlidingTabLayout;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class SearchFragment extends BaseFragment implements SlidingTabLayout.TabColorizer {
    private EditText searchField;
    SearchFilter pagerAdapter;
    private ViewPager viewPager;
    int tabIndicatorColor;
    /**
     * Used only to delay searchRunnable by 500 ms.
     */
    private Handler handler3 = new Handler();
    // Debounced search: only the last scheduled run performs the query
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run uses up one pending post. For example, typing "abc" then "abcd" within 500
            // ms posts twice, so the count is 2. The first run leaves 1 and does nothing; the
            // second leaves 0 and searches the field's current text, "abcd".
            SearchFragment.this.pendingSearches = SearchFragment.this.pendingSearches - 1;
            if (SearchFragment.this.pendingSearches == 0) {
                SearchFragment.this.searchFor(SearchFragment.this.searchField.getText().toString());
            }

        }
    };
    private SlidingTabLayout tabLayout;
    private String query;
    private FrameLayout container;
    private TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String v = SearchFragment.this.searchField.getText().toString();
            AspApplication.logInfo("SearchFragment", "Query: " + v);
            // Text shorter than 3 characters schedules nothing, so the earlier results stay on
            // screen.
            if (v.length() >= 3) {
                ++SearchFragment.this.pendingSearches;
                SearchFragment.this.handler3.postDelayed(SearchFragment.this.searchRunnable, 500L);
            }

        }
    };
    /**
     * Number of searchRunnable posts that have not run yet; raised in afterTextChanged and lowered
     * in run.
     */
    private int pendingSearches;

    @Override
    public void setupActionBar() {
        // searchField exists only after this method inflates the custom search bar, which is why
        // toggleKeyboard and onResume check it for null.
        UiUtils.setUpActionBarWithBackground(getSingleActivity(), R.drawable.asp_actionbar);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchBarView = inflater.inflate(R.layout.actionbar_search, null);
        actionBar.setCustomView(searchBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        this.searchField = searchBarView.findViewById(R.id.search_query);
        if (this.searchField != null) {
            this.searchField.addTextChangedListener(this.queryWatcher);
        }

        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.SEARCH;
    }

    @Override
    public int getIndicatorColor(int position) {
        return this.tabIndicatorColor;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pager is rebuilt for the new configuration, then onResume is called directly.
        // Because searchFor left the last query in query, onResume replays it into the new pager.
        this.setupPager();
        this.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            this.query = savedInstanceState.getString("q", null);
            AspApplication.logInfo("SearchFragment", "onCreate. Restored last query: " + this.query);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare container lets setupPager swap the whole pager layout later.
        this.container = new FrameLayout(this.getActivity());
        this.setupPager();
        return this.container;
    }

    @Override
    public void onDestroy() {
        searchField.removeTextChangedListener(this.queryWatcher);
        this.searchField.setOnFocusChangeListener(null);
        this.tabLayout.setOnPageChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.toggleKeyboard(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView("SearchFragment", getPageName());
        getSingleActivity().setNavigationVisible(false);
        AspApplication.logInfo("SearchFragment", "onResume. Q: " + this.query);
        // A non-null query is either a restored or argument query, or the last search already run.
        // It is shown in the field with the cursor at the end, searched at once, and the keyboard
        // is hidden.
        if (this.query != null) {
            String q = this.query;
            this.query = null;
            this.searchField.setText(q);
            this.searchField.setSelection(q.length());
            this.searchFor(q);
            this.toggleKeyboard(false);
        } else if (this.searchField != null) {
            // With no query, the field is focused and the keyboard is shown after a 500 ms delay.
            this.searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchFragment.this.searchField.setFocusableInTouchMode(true);
                    SearchFragment.this.searchField.requestFocus();
                    SearchFragment.this.toggleKeyboard(true);
                }
            }, 500L);
        }
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, new Bundle());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AspApplication.logInfo("SearchFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // query holds the last text that was searched (or one still waiting to be replayed), not
        // necessarily the current text of the field.
        outState.putString("q", this.query);
    }

    public boolean usesDefaultActionBar() {
        return false;
    }

    private void searchFor(String q) {
        AspApplication.logInfo("SearchFragment", "search Q: " + q);
        // A null or empty query is ignored and query is left unchanged.
        if (TextUtils.isEmpty(q)) {
            AspApplication.logInfo("SearchFragment", "search Q is empty. nogo");
        } else {
            ((SearchResultsFragment) this.pagerAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem())).search(q);
            this.query = q;
        }

    }

    private void toggleKeyboard(boolean show) {
        if (this.searchField == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(this.searchField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
        }

    }

    private void setupPager() {
        // Removing the old views first means a rebuild after a configuration change replaces the
        // pager instead of stacking a second one.
        this.container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_search, null);
        Bundle args = this.getArguments();
        SearchFilter.SearchType type = SearchFilter.SearchType.ALL;
        if (args != null) {
            // searchType indexes SearchType.values() and selects the same page number below. For
            // example, 2 selects the third constant and page 2. An index outside the enum throws
            // ArrayIndexOutOfBoundsException.
            int typeIndex = args.getInt("searchType", 0);
            type = SearchFilter.SearchType.values()[typeIndex];
            // The argument query is used only when no query was restored or searched, so those
            // take precedence.
            if (this.query == null) {
                this.query = args.getString("q", null);
            }
        }

        this.viewPager = v.findViewById(R.id.search_pager);
        this.pagerAdapter = new SearchFilter(this.getChildFragmentManager(), this.getActivity());
        this.viewPager.setAdapter(this.pagerAdapter);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // kept.
        this.viewPager.setOffscreenPageLimit(0);
        this.tabLayout = v.findViewById(R.id.filter_pager_tab_strip);
        this.tabLayout.setCustomTabColorizer(this);
        this.tabLayout.setTabViewIds(R.layout.textview_tab_strip, R.id.tab_text);
        this.tabLayout.setVisibility(View.VISIBLE);
        this.tabLayout.setViewPager(this.viewPager);
        // getIndicatorColor returns this one color for every tab.
        this.tabIndicatorColor = this.getResources().getColor(R.color.white_100);
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                AspApplication.logInfo("SearchFragment", "onPageSelected. position: " + position);
                SearchFragment.this.toggleKeyboard(false);
                // Re-runs the stored query on the newly selected tab; with no query, searchFor
                // only logs.
                SearchFragment.this.searchFor(SearchFragment.this.query);
            }
        });
        this.viewPager.setCurrentItem(type.ordinal());
        this.container.addView(v);
    }
}
