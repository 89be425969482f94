/*
 * Lists the athletes the signed-in user follows, and each row opens that athlete's page. On every
 * resume, loadFollowing asks the app component to load the user's favourites when a session
 * exists. On success it reads the stored favourite athlete ids and builds a new adapter from them.
 * onCreate caches the hosting activity that these callbacks use.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import app.adapters.FavoriteAthleteAdapter;
import app.common.HttpRequests;
import app.content.Athlete;
import app.content.FavoriteAthletes;
import app.content.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.Set;

public class SettingsAthletesFollowingFragment extends BaseFragment {

	private SingleActivity activity;
	private FavoriteAthleteAdapter adapter;

	public SettingsAthletesFollowingFragment() {
	}

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.SETTINGS_ATHLETES_FOLLOWING;
	}

	@Override
	public String getLogTag() {
		return "SettingsAthletesFollowingFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getSingleActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_athletes_following, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.favorite_athletes_listview);
		View footerView = inflater.inflate(R.layout.include_asp_logo_aspwhite, null, false);
		// The footer is added before any adapter is set on the list.
		listView.addFooterView(footerView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AspApplication.getInstance().getTracker().logScreenView("SettingsAthletesFollowingFragment", getPageName());
		loadFollowing();
	}

	private void loadFollowing() {

		// Without a session nothing is requested, and the list keeps whatever it showed before.
		if (!UserSession.hasSession(this.getActivity())) {
			return;
		}

		ServiceDataLoader spidClient = AspApplication.getInstance().getAppComponent();

		HttpRequests.ResponseCallbacks<Boolean> responseCallbacks = new HttpRequests.ResponseCallbacks<Boolean>(new Response.Listener<Boolean>() {

			@Override
			public void onResponse(Boolean result) {
				AspApplication.logInfo("SettingsAthletesFollowingFragment", "onResponse");
				// The response is used only while the fragment is shown; otherwise it is logged
				// and dropped.
				if (isVisible()) {
					View view = getView();
					Set<String> atheteIds = FavoriteAthletes.getFavoriteAthletes(activity);

					// With no favourite ids no new adapter is set, so a list shown earlier stays
					// as it was.
					if (atheteIds.size() > 0) {
						ArrayList<Athlete> athletes = new ArrayList<Athlete>(atheteIds.size());
						int index = 0;
						// Rows follow the set's iteration order. Since index always equals the
						// current size, each add appends.
						for (String id : atheteIds) {
							athletes.add(index, new Athlete(id));
							index++;
						}
						adapter = new FavoriteAthleteAdapter(activity, athletes);

						ListView listView = (ListView) view.findViewById(R.id.favorite_athletes_listview);
						listView.setAdapter(adapter);

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The list has no header views, so the row position indexes the
								// adapter directly.
								Athlete athlete = (Athlete) adapter.getItem(position);
								AthleteFragment athleteFragment = new AthleteFragment();
								Bundle args = new Bundle();
								args.putString("athleteId", athlete.getId());
								athleteFragment.setArguments(args);
								activity.showFragment(athleteFragment);
							}
						});
					}
				} else {
					AspApplication.logInfo("SettingsAthletesFollowingFragment", "Fragment's not around. Too late buddy.");
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AspApplication.logInfo("SettingsAthletesFollowingFragment", "onErrorResponse");
			}
		});

		// The restored session is passed along with the activity so the favourites are loaded for
		// the signed-in user.
		spidClient.loadUserFavoriteModels(activity, UserSession.restoreSession(activity), responseCallbacks);
	}
}
