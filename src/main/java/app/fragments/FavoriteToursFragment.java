/*
 * Lists the visible tours and lets the user tap a row to add or remove it as a favourite. Each
 * onResume logs a screen view and asks the application component to load site data. When that
 * response arrives, the listener takes Tour.getVisibleTours(), drops tours of type "BWT" with
 * gender code "F", sorts them and binds a FavoriteTourAdapter. Clicks then toggle both the row
 * state and the stored favourites. activity3 is captured in onCreate and serves as the context for
 * the adapter and for the favourite updates.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import app.adapters.FavoriteTourAdapter;
import app.common.HttpRequests;
import app.content.FavoriteTours;
import app.content.Tour;
import app.ui2.SeriesSorter;

import com.android.volley.Response;
import com.ixlerex.views.SlyNonScrollableListView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

public class FavoriteToursFragment extends BaseFragment {
	private SlyNonScrollableListView toursListView;
	private SingleActivity activity3;

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.SETTINGS_TOURS;
	}

	@Override
	public String getLogTag() {
		return "SettingsToursFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the response listener, which may run well after onCreate.
		activity3 = getSingleActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_tours, container, false);
		this.toursListView = (SlyNonScrollableListView) view.findViewById(R.id.favorite_tours_listview);

		View footer = view.findViewById(R.id.footer);
		footer.setLayoutParams(createLinearHeaderParams(this.getActivity()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AspApplication.getInstance().getTracker().logScreenView("SettingsToursFragment", getPageName());
		// Subscribing on every resume rebuilds the adapter each time the fragment returns, so the
		// list reflects the currently visible tours.
		subscribeTours();
		AspApplication.logInfo("SettingsToursFragment", "onResume");
	}

	private void subscribeTours() {
		// Create the callback handler that will be notified when the response has been retrieved/processed
		HttpRequests.ResponseCallbacks cb = new HttpRequests.ResponseCallbacks(
				new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean subscribe) {
						// The response can arrive after the fragment was removed; this check stops
						// the listener from touching a torn-down list view.
						if (!FavoriteToursFragment.this.isAdded()) {
							return;
						}
						List<Tour> tours = Tour.getVisibleTours();

						// Filtering happens before sorting, so the count logged below excludes the
						// removed tours.
						tours.removeIf(t -> {
							return ("BWT".equals(t.getType()) && "F".equals(t.getGenderCode()));
						});
						SeriesSorter.sortItems(tours);

						AspApplication.logInfo("SettingsToursFragment", "All tours count - " + tours.size());
						final FavoriteTourAdapter adapter = new FavoriteTourAdapter(activity3, tours);
						toursListView.setAdapter(adapter);
						// The listener is replaced on each load so clicks read from the adapter
						// built here, not one from an earlier resume.
						toursListView.setOnItemClickListener(null);
						toursListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								final Tour current = (Tour) adapter.getItem(position);
								// A checked row is unchecked and its tour removed from favourites;
								// an unchecked row is checked and its tour added, so each tap
								// flips both the view and the stored list.
								if (adapter.isChecked(view)) {
									adapter.setSelectedState(view, false);
									FavoriteTours.removeTour(activity3, current.getId(), true);
								} else {
									adapter.setSelectedState(view, true);
									FavoriteTours.addTour(activity3, current.getId(), true);
								}
							}
						});
					}
				}, null);

		// Uses the loader's default timeout; the listener above runs when the response arrives.
		AspApplication.getInstance().getAppComponent().loadSiteData(ServiceDataLoader.DEFAULT_TIMEOUT, cb);
	}
}
