/*
 * Shows tour rankings as tabs in a ViewPager, one page per tour of the chosen gender. Each resume
 * fetches the default ranks; on success, setupTours rebuilds the tour list, drops a SPEC tour,
 * picks the tab of the requested joint tour and attaches the adapter and tab strip. Selecting a
 * page updates selectedIndex, builds and opens that tour's rankings ad URL and tracks the click.
 * The adapter reads the current tour list through getTourAt and getTourCount, and gender and tab
 * index come from the arguments and then from saved state.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker.PageName;
import analytics.ServiceDataLoader;
import analytics.WslSnackbar;

import app.adapters.TourRankingsPagerAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Tour;
import app.content.Tour.Gender;
import app.interfaces.TourPageSource;
import app.ui2.AdTags;

import player.TabSelectionListener;

import com.ixlerex.views.SlidingTabLayout;
import com.ixlerex.views.SlidingTabLayout.TabColorizer;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.VolleyError;

public class RankingsFragment extends BaseFragment implements TourPageSource, TabColorizer {

    private static final String TAG = "g2";
    /**
     * Keys for the gender and tab index written in onSaveInstanceState and read in onCreateView.
     */
    private static String GENDER_KEY = "selectedGender";
    private static String TOUR_INDEX_KEY = "selectedTourIndex";

    /**
     * Defaults to true and is overridden by the "drawerFragment" argument.
     */
    public boolean isDrawerFragment = true;
    private Gender gender = Gender.M; // Default to Mens if nothing provided
    /**
     * Compared against each tour's type, not its id, in setupTours.
     */
    private String jointTourId = null;
    private SlidingTabLayout tabStrip;
    private ViewPager pager;
    private Integer selectedIndex = 0;
    /**
     * Replaced on each setupTours call, and read by the pager adapter through getTourAt and
     * getTourCount.
     */
    private List<Tour> tours = new ArrayList<>();
    private TourRankingsPagerAdapter adapter;
    int tabColor;


    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The fragment at the pager's current item is notified when it listens for tab
            // selection, before the index and URL change.
            Fragment f = (Fragment)adapter.instantiateItem(pager, pager.getCurrentItem());
            if(f instanceof TabSelectionListener){
                ((TabSelectionListener) f).onTabSelected();
            }

            selectedIndex = position;
            Tour tour = adapter.getRanking(position);

            AspApplication.logInfo(TAG, "Switched to tour Id: " +  tour.getId());
            // The adapter is notified after selectedIndex changes, so its pages are refreshed for
            // the new selection.
            adapter.notifyDataSetChanged();

            loadRankingsUrl(tour);

            // The URL built just above for the selected tour becomes the page opened here.
            openPage(initialScreen);

            //When ranking selected from filter
            AnalyticsTracker.getInstance().trackRankingsClick("filter_click", tour.getName(), tour.getCode(),null);
        }
    };

    private void onRanksRefreshed(Boolean success) {
        // The success value is not checked. The guard matters because setupTours touches the pager
        // and tab strip, which need an attached fragment.
        if (!isAdded()) {
            return;
        }

        setupTours();
    }

    private void showRanksError(VolleyError error) {
        String message = error.getMessage() != null ? error.getMessage() : "Ranks fetch error.";
        WslSnackbar.showError(getActivity(), message, 0);
    }

    private void fetchRanks() {
        // Runs on every resume; the TEN_MINUTES argument is passed to the default-ranks load, and
        // success or failure comes back through the callbacks.
        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();

        HttpRequests.ResponseCallbacks callback = new HttpRequests.ResponseCallbacks(
            success -> onRanksRefreshed((Boolean) success),
            error -> showRanksError(error)
        );

        dataLoader.loadToursDefaultRanks(CachedDataLoader.TEN_MINUTES, callback);
    }

    private void loadRankingsUrl(Tour tour) {
        // For example, a tour with code "CT" gives the path "athletes/ct/rankings".
        initialScreen = AdTags.buildContentAdUrl(String.format("athletes/%s/rankings", tour.getCode().toLowerCase()), false, null, null);
    }

    /**
     * A tour whose type equals jointTourId becomes the selected tab. With no match, or a null
     * jointTourId, the saved or default index stays. The loop removes the first SPEC tour and
     * keeps scanning the remaining tours.
     */
    private void setupTours() {

        tours = Tour.getToursByGender(gender);

        // Remove spec rankings and check for selected joint tour

        boolean specRemoved = false;
        for (int i = 0; i < tours.size(); i++) {
            // When several tours match, the last one wins, because later matches overwrite
            // selectedIndex.
            if (tours.get(i).getType().equals(jointTourId)) {
                selectedIndex = i;
            }
            if (!specRemoved && "SPEC".equals(tours.get(i).getType())) {
                tours.remove(i);
                specRemoved = true;
                // Stepping back after the removal makes the tour that shifted into slot i get
                // checked too.
                i--;
            }
        }
        // A tab index past the end, e.g. kept from a gender with more tours, falls back to the first.
        if (selectedIndex >= tours.size()) {
            selectedIndex = 0;
        }

        // The adapter is set again on every call, so the pager rebuilds its pages from the new
        // tour list.
        pager.setAdapter(adapter);
        tabStrip.setViewPager(pager);

        // Called directly because setCurrentItem notifies listeners only when the page changes, so
        // the URL, page and tracking would otherwise not update on a rebuild that keeps the same
        // index.
        pageChangeListener.onPageSelected(selectedIndex);

        pager.setCurrentItem(selectedIndex);
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarTitled(getSingleActivity(), R.drawable.asp_actionbar);
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
        getSingleActivity().getSupportActionBar().setTitle(R.string.drawer_item_rankings);
    }

    @Override
    public Tour getTourAt(int position) {
        // Indexes the current list directly; a position at or past getTourCount throws.
        return tours.get(position);
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        // setupTours uses the pager and tab strip, so this must only be called after onCreateView.
        setupTours();
    }

    @Override
    public Integer getTourCount() {
        return tours.size();
    }

    @Override
    public PageName getPageName() {
        return PageName.RANKINGS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isDrawerFragment = arguments.getBoolean("drawerFragment", true);
            // valueOf throws IllegalArgumentException for any string that is not a Gender
            // constant name.
            gender = Gender.valueOf(arguments.getString("selectedGender", "M"));
            jointTourId = arguments.getString("selectedJointTourId", null);
        }
        AspApplication.logInfo(TAG, "onCreate - isDrawerFragment " + isDrawerFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rankings, container, false);

        if (savedInstanceState != null) {
            // Saved state overrides the arguments, so a recreated view keeps the gender and tab
            // the user last had.
            gender = Gender.valueOf(savedInstanceState.getString(GENDER_KEY, "M"));
            selectedIndex = savedInstanceState.getInt(TOUR_INDEX_KEY, selectedIndex);
        }
        tabStrip = v.findViewById(R.id.tour_pager_tab_strip);
        tabStrip.setCustomTabColorizer(this);

        tabStrip.setTabViewIds(R.layout.textview_tab_strip, R.id.tab_text);
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Every tab gets this one colour through getIndicatorColor.
        tabColor = getResources().getColor(R.color.white_100);
        // The adapter is built here, but it is attached to the pager only in setupTours, so the
        // pager stays empty until the first successful fetch.
        adapter = new TourRankingsPagerAdapter(getChildFragmentManager(), getActivity(), this);
        pager = v.findViewById(R.id.tour_pager);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.logInfo(TAG, "onResume - RankingsFragment");

        fetchRanks();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is read back with Gender.valueOf, so the stored string must be the constant's
        // name.
        outState.putString(GENDER_KEY, gender.toString());
        // The index read back in onCreateView is checked in setupTours and reset to 0 when it is
        // past the end of the tour list.
        outState.putInt(TOUR_INDEX_KEY, selectedIndex);
    }

    @Override
    public boolean isDrawerFragment() {
        return isDrawerFragment;
    }

    @Override
    public int getIndicatorColor(int position) {
        // The position is ignored, so every tab indicator gets the same colour.
        return tabColor;
    }
}
