/*
 * Shows the judges' scores for one wave. onCreateView reads the wave id, the athlete's first name
 * and the display values from the arguments. If the wave id or first name is missing, it returns
 * the bare layout with no list or adapter, and onResume then skips loading. Otherwise each resume
 * logs a screen view and requests the wave details with a ten-minute cache setting. On response it
 * collects one score per judge id, configures the adapter, expands every group, refreshes the list
 * and logs a page-click event.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;

import app.adapters.WaveScoreExpandableAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.AthleteProfile;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WaveScoresFragment extends SingleActivityFragment {

	/**
	 * Stays null when onCreateView returns early because of missing arguments.
	 */
	private ExpandableListView listView;
    // data
    private WaveScoreExpandableAdapter adapter;
    /**
     * Required argument; without it no list or adapter is created.
     */
    private String waveId;
    private String athleteFirstName;
    private String athleteImageUrl;
    /**
     * Bundle.getInt yields 0 when the key is absent.
     */
    private Integer heatNumber;
    /**
     * Passed to the adapter as its background resource id.
     */
    private Integer athleteSingletId;

    /**
     * Load the details of the wave and fill the list
     */
    private void loadWaveDetails() {
        HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean modelChanged) {
                // Skips the update when the response arrives after the fragment is removed, since
                // getActivity() is used below.
                if (!isAdded()) {
                    return;
                }

                // The AthleteProfile is built from the wave id, and the athlete comes from the id
                // it reports.
                AthleteProfile waveData = new AthleteProfile(waveId);
                Athlete athlete = new Athlete(waveData.getAthleteId());
                List scores = new ArrayList();
                // Scores are added in the order of getJudgeIds, one per judge id, so the list
                // keeps that order.
                for (String key : (List<String>) waveData.getJudgeIds()) {
                    scores.add(waveData.getJudgeScore(key));
                }
                // The setters are chained, so each returns the adapter.
                adapter.setHeatNumber(heatNumber).setAthleteImageUrl(athlete.getHeadshotUrl()).setBackgroundResId(athleteSingletId).setScores(scores);

                AspApplication.logInfo("WaveScoresFragment", String.format(Locale.US,
                        "Loading Wave Details - onResponse"));

                // Expanding the list
                int groupCount = adapter.getGroupCount();
                // Expands every group before the refresh; group clicks are consumed in
                // onCreateView, so they stay open.
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }

                adapter.notifyDataSetChanged();

                // Analytics - page click
                AnalyticsTracker.getInstance().trackEventsPageClick(
                        "heat_details_click",
                        "waves",
                        null,
                        athlete.getTitle(),
                        null,
                        "heat",
                        waveData.getWaveNumber().toString(),
                        null, null, null,
                        String.format(Locale.US, getActivity().getResources().getString(R.string.wave_scores_title), athleteFirstName),
                        "results", null);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AspApplication.logInfo("WaveScoresFragment", String.format(Locale.US,
                "Loading Wave Details"));

        // The ten-minute cache setting lets repeated resumes reuse cached wave data.
        AspApplication.getInstance().getAppComponent()
                .loadWaveDetails(CachedDataLoader.TEN_MINUTES, waveId, callbacks);
    }


    public boolean isTopLevelPage() {
        return false;
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        final ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        // A null or empty first name falls back to the title without a name; the format string
        // gets the first name in the other case.
        if(athleteFirstName != null && !athleteFirstName.isEmpty()) {
            actionBar.setTitle(String.format(Locale.US, getActivity().getResources().getString(R.string
                    .wave_scores_title), athleteFirstName));
        } else {
            actionBar.setTitle(getActivity().getResources().getString(R.string.wave_scores_title_empty));
        }

        Drawable background = getActivity().getResources().getDrawable(R.drawable.asp_actionbar);
        // Alpha 255 gives a fully opaque background, unlike the transparent header on the event
        // page.
        background.setAlpha(255);
        actionBar.setBackgroundDrawable(background);
    }

	@Override
 	public AnalyticsTracker.PageName getPageName() {
 		 return AnalyticsTracker.PageName.WAVE_SCORES;
 	}

	@Override
	public String getLogTag() {
		return "WaveScoresFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wave_scores, container, false);
        waveId = getArguments().getString("waveId");
        athleteFirstName = getArguments().getString("athleteFirstName");
        // The early return leaves listView and adapter null; onResume checks adapter before
        // loading.
        if (waveId == null || athleteFirstName == null) {
            return rootView;
        }
        athleteImageUrl = getArguments().getString("athleteImageUrl");
        heatNumber = getArguments().getInt("heatNumber");
        athleteSingletId = getArguments().getInt("athleteSingletId");

        listView = (ExpandableListView) rootView.findViewById(R.id.list_content);

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

		// Create and set the adapter
		this.adapter = new WaveScoreExpandableAdapter(getActivity(), waveId);
		// The adapter is built with the wave id and attached before any data arrives;
		// loadWaveDetails fills it later.
		this.listView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Called after onCreateView in the fragment life cycle
	 */
	@Override
	public void onResume() {
	    super.onResume();

		// -- analytics reporting --
	    AspApplication.getInstance().getTracker().logScreenView("WaveScoresFragment", getPageName());

	    AspApplication.logInfo("WaveScoresFragment", "onResume");
       
	    // adapter is null only when onCreateView returned early, so no request is made without a
	    // list to fill.
	    if (adapter != null) {
	        loadWaveDetails();
	    }
	}
}
