/*
 * Shows the athlete rankings for one selected Heat (the "rank") in a RecyclerView, through a
 * RankingsViewModel bound with data binding. The rank comes from setRank, onRankSelected or the id
 * saved in instance state. Each resume creates a new adapter and calls loadRankings, which fetches
 * the ranks over HTTP. On success, refreshRankings clears the adapter and hands the rank to the
 * view model, and on failure a snackbar appears. Tab selection sends analytics, and gender changes
 * are passed to the current RankingsFragment.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.WslSnackbar;

import app.adapters.TourRankingsAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Heat;
import app.content.Tour;
import app.rankings.RankingsCallbacks;
import app.rankings.RankingsViewModel;
import app.ui.binding.RankingsBinding;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.VolleyError;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import player.PlayerLifecycleListener;
import player.TabSelectionListener;

public class TourRankingsFragment extends SingleActivityFragment implements TabSelectionListener,
        PlayerLifecycleListener, RankingsCallbacks {

    /**
     * Bundle key under which only the rank's heat id is saved and restored.
     */
    private final String rankIdKey = "rankId";
    private RankingsViewModel viewModel = new RankingsViewModel();
    private Heat rank;
    private TourRankingsAdapter adapter;
    private RecyclerView athleteList;

    public void setRank(Heat rank) {
        this.rank = rank;
    }

    /**
     * Needs both a rank and an adapter, so it is called from onResume after the adapter is
     * created. Ranks are fetched with a one-minute cache and a count of 100.
     */
    public void loadRankings() {
        if (rank == null) {
            AspApplication.logInfo(getLogTag(), "update: mRank is null, skipping");
            return;
        }
        adapter.setRank(rank);
        AspApplication.getInstance().getHttpRequests().fetchTourRanks(CachedDataLoader.ONE_MINUTE, rank.getHeatId(), 100,
                new HttpRequests.ResponseCallbacks(result -> refreshRankings((Boolean) result), error -> showError(error)));
    }

    /**
     * The Boolean result is not inspected, so every successful fetch clears the list and reloads
     * the rank through the view model.
     */
    private void refreshRankings(Boolean result) {
        if (!isAdded()) {
            return;
        }
        AspApplication.logInfo(getLogTag(), "UPDATE with rank Id: " + rank.getHeatId());

        adapter.clear();
        adapter.notifyDataSetChanged();
        viewModel.loadRank(rank);
    }

    private void showError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        // Falls back to the generic error string when Volley gives no message.
        String errorMessage = TextUtils.isEmpty(error.getMessage()) ? getString(R.string.generic_error) : error.getMessage();
        WslSnackbar.showError(getContext(), errorMessage, 0);
    }

    @Override
    public void onRankSelected(Heat selectedRank) {
        rank = selectedRank;
        // Goes through the resume path again, which creates a new adapter and fetches rankings for
        // the new rank.
        onResume();
    }

    @Override
    public String getLogTag() {
        return "TourRankingsFragment";
    }

    @Override
    public void setupActionBar() {

    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.RANKINGS;
    }

    @Override
    public boolean shouldLoadInitialScreen() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setGender(Tour.Gender selectedGender) {
        AspApplication.logInfo(getLogTag(), String.format("Gender changed %s. Loading the tours of the gender",
                selectedGender));
        SingleActivityFragment fragment = getSingleActivity().getCurrentFragment();
        if (fragment instanceof RankingsFragment) {
            ((RankingsFragment) fragment).setGender(selectedGender);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AspApplication.logInfo(getLogTag(), "onCreateView");
        View view = inflater.inflate(R.layout.fragment_tour_rankings, container, false);
        RankingsBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);
        // The view model calls back into this fragment through RankingsCallbacks, which includes
        // onRankSelected.
        viewModel.listener = this;
        if (savedInstanceState != null) {
            // A rank already set with setRank takes precedence. A restored Heat is built from its
            // id alone.
            if (rank == null && savedInstanceState.getString(rankIdKey) != null) {
                rank = new Heat(savedInstanceState.getString(rankIdKey));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        athleteList = (RecyclerView) view.findViewById(R.id.tour_rankings_athletes);
        athleteList.setLayoutManager(layoutManager);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(athleteList);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AspApplication.logInfo(getLogTag(), "onDestroy");
        if (adapter != null) {
            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.destroyAd();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AspApplication.logInfo(getLogTag(), "onPause");
        if (adapter != null) {
            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.logInfo(getLogTag(), "onResume");
        ImageCaches.clearFacebookImageCache();

        // Without a rank, nothing is created, so the adapter stays as it was or remains null.
        if (rank == null) {
            AspApplication.logInfo(getLogTag(), "onResume: mRank is null, skipping");
            return;
        }
        AspApplication.logInfo(getLogTag(), "Resuming with " + rank.getHeatId());
        adapter = new TourRankingsAdapter(getActivity());
        athleteList.setAdapter(adapter);
        loadRankings();
        if (adapter != null) {
            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.refresh();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != rank) {
            outState.putString(rankIdKey, rank.getHeatId());
        }
    }

    @Override
    public void onTabSelected() {
        // The list is created in onCreateView, so a tab selection before then sends no analytics.
        if (athleteList == null) {
            return;
        }

        sendAnalytics();
    }

    private void sendAnalytics() {
        AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());
        if (rank != null) {
            String label = rank.getLabel();
            String tourId = rank.getTourId();
            // Page-view tracking needs both label and tourId to be non-empty. The label is parsed
            // as an int for "event_years", so it must be numeric text, or parseInt throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(tourId)) {
                Bundle params = new Bundle();
                params.putInt("event_years", Integer.parseInt(label));
                String slug = AspApplication.getInstance().getTracker().tourSlug(tourId);
                AspApplication.getInstance().getTracker().trackPageView(getPageName(), slug, params);
            }
        }
    }

    @Override
    public boolean hasContent() {
        return true;
    }
}
