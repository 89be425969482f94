/*
 * Shows one athlete's events for a chosen year as a list whose groups always stay expanded, and
 * lets the user switch years from a spinner in the action bar. onCreateView reads the athlete id
 * and the starting year from the arguments and builds the list and its footer. onResume then calls
 * loadYearDetails, which fetches the athlete's details, accepting cached data up to five minutes
 * old. On success it fills the event adapter and expands every group. The first successful
 * response also creates the year adapter and rebuilds the action bar so the spinner appears;
 * picking another year updates selectedPosition and selectedYear and loads again.
 */
package app.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;

import app.adapters.AthleteEventsAdapter;
import app.adapters.YearSpinnerAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Event;
import app.content.Tour;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;
import java.util.Locale;

public class AthleteYearEventsFragment extends BaseFragment {

	/**
	 * Taken from the "athleteId" argument; it both builds athlete and identifies the athlete in
	 * the details request.
	 */
	private String athleteId;
	/**
	 * Spinner index of the year on screen; it starts at 0, so a selection callback for item 0 does
	 * not cause a second load.
	 */
	private Integer selectedPosition = 0;
	/**
	 * Year passed to the loader and to athlete.getEvents; it comes from the arguments first and
	 * from the spinner after that.
	 */
	private Integer selectedYear;
	private Athlete athlete;
	private AthleteEventsAdapter eventAdapter;
	private YearSpinnerAdapter yearAdapter;
	private ExpandableListView eventListView;
	/**
	 * Logo footer, kept invisible until a list of events has been shown.
	 */
	private View footerLogo = null;

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.ATHLETE_RESULTS;
	}

	@Override
	public boolean isTopLevel(){
		return false;
	}

	@Override
	public String getLogTag(){
		return AthleteYearEventsFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_athlete_year_events, container, false);

		Bundle bundle = getArguments();
		athleteId = bundle.getString("athleteId");
		// getInt gives 0 when the "year" argument is missing.
		selectedYear = bundle.getInt("year");

		AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Year: " + selectedYear));
		athlete = new Athlete(athleteId);
		eventAdapter = new AthleteEventsAdapter(getActivity());

		// We had a previous year loaded up, take note of that and whatever new one we want to load
		if(yearAdapter != null) {
			// Example: if the arguments said one year but the user had picked spinner position 2,
			// the year at index 2 is loaded instead.
			selectedYear = yearAdapter.getItem(selectedPosition);
		}

		eventListView = view.findViewById(R.id.athlete_event_listview);
		EdgeToEdgeHelper.applyScrollableNavigationBarInsets(eventListView);
		// Returning true consumes group clicks, so groups cannot collapse; with expandGroup in the
		// load callback, every group stays open.
		eventListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		eventListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				final Bundle bundle = new Bundle();

				// The cast relies on the adapter's children being Event objects.
				Event event = (Event)eventAdapter.getChild(groupPosition, childPosition);

				bundle.putString("athleteId", athlete.getId());
				bundle.putString("eventId", event.getId());

				AthleteEventFragment fragment = new AthleteEventFragment();
				fragment.setArguments(bundle);

				// open the fragment for the Event results
				((SingleActivity)getActivity()).showFragment(fragment);

                // Returning false leaves the click unconsumed, even though the event page has
                // already been opened.
                return false;
            }
        });

		LayoutInflater inflator = (LayoutInflater) inflater;
		// Inflated with no parent, so layout params are set by hand on the next line.
		footerLogo = inflator.inflate(R.layout.include_asp_logo, null);
		footerLogo.setLayoutParams(getHeaderLayoutParams());
		footerLogo.setVisibility(View.INVISIBLE);
		// Added as not selectable, so tapping the logo does nothing.
		eventListView.addFooterView(footerLogo, null, false);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());

		// Runs on every resume, so returning from an event page loads the year again, subject to
		// the five-minute cache.
		loadYearDetails();
	}

	@Override
	public void setupActionBar() {

		UiUtils.setUpActionBarHome(getSingleActivity());

        ActionBar actionBar = getSingleActivity().getSupportActionBar();

		// Actionbar background
		Drawable bg = getResources().getDrawable(R.drawable.asp_actionbar);
		// Forces full opacity, 255 out of 255, whatever alpha the drawable had before.
		bg.setAlpha(255);
		actionBar.setBackgroundDrawable(bg);

		analytics.UiUtils.showToolbarShadow(getSingleActivity());

		final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View v = inflater.inflate(R.layout.actionbar_name_year, null);

		// athlete is null only before onCreateView has run.
		if(athlete != null) {
			TextView name = (TextView)v.findViewById(R.id.athlete_name);
			name.setText(athlete.getSurname());
		}

		// yearAdapter exists only after the first successful load, so the first call shows the
		// name without a spinner; the load callback calls this method again.
		if(yearAdapter != null) {
			Spinner spinner = (Spinner)v.findViewById(R.id.athlete_tour_years);

			yearAdapter.setDropDownViewResource(R.layout.spinner_item_actionbar_dropdown);
			spinner.setAdapter(yearAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignores selection of the year already shown, including the spinner's first
					// callback at position 0.
					if (position != selectedPosition) {
						selectedPosition = position;
						selectedYear = yearAdapter.getItem(position);

						loadYearDetails();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	private void loadYearDetails(){

		// Failures are dropped; the list keeps its previous content and the footer stays hidden.
		Response.ErrorListener errorlistener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};

		Response.Listener listener = new Response.Listener(){

			@Override
			public void onResponse(Object response) {
				// The raw listener gets an Object, casts it to Boolean and forwards it; the value
				// is not used, because the data is read back from athlete.
				onResponse((Boolean) response);
			}

			public void onResponse(Boolean response) {

				// The request can finish after the fragment is detached; this check stops the
				// activity and views from being used then.
				if (!isAdded()){
					return;
				}

				AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Loading Athlete Year Details - onResponse"));

				// Only the first successful response creates the spinner adapter and redraws the
				// action bar.
				if(yearAdapter == null) {
					yearAdapter = new YearSpinnerAdapter(getActivity(), R.layout.spinner_item_actionbar, athlete);
					setupActionBar();
				}

				// Clearing first keeps the previous year's rows from mixing with the new ones.
				eventAdapter.reset();
				eventAdapter.setYear(selectedYear);

				eventAdapter.setAthlete(athlete);
				eventAdapter.setEvents(athlete.getEvents(selectedYear));

				eventListView.setAdapter(eventAdapter);
				eventAdapter.notifyDataSetChanged();

				// expand all the groups by default
				for(int i = 0; i < eventAdapter.getGroupCount(); ++i) {
					eventListView.expandGroup(i);
				}

				if(footerLogo != null) {
					footerLogo.setVisibility(View.VISIBLE);
				}

				// Tracks one page view per successful load, so each year switch is counted.
				openEventList();
			}
		};

		AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Loading Athlete Year Details"));

		AspApplication.getInstance().getAppComponent().loadAthleteDetails(CachedDataLoader.FIVE_MINUTES, athleteId, selectedYear, null, null, null, new HttpRequests.ResponseCallbacks(listener, errorlistener));
	}

	private void openEventList(){
		// Track page view
		Tour tour = new Tour(athlete.getPrimaryTourId());

		Bundle bundle = new Bundle();
		// Sends the shown year with the page view under the "event_years" key.
		bundle.putInt("event_years", selectedYear);
		List<String> taxonomy = AspApplication.getInstance().getTracker().athleteAndTourSlugs(athleteId, tour.getId());

		AspApplication.getInstance().getTracker().trackPageViewWithSlugs(getPageName(), taxonomy, bundle);
	}

}
