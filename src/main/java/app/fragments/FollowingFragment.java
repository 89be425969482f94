/*
 * Shows the followed-athletes settings as swipeable tabs. onCreateView backs a ViewPager with
 * SettingsPagerAdapter on the child fragment manager, links it to a TabLayout and opens the tab
 * given by the "tabIdx" argument. setupActionBar gives the toolbar a background, the following
 * title and a shadow. Each resume logs and tracks the page view, restores the user session to
 * decide whether to rebuild the options menu, refreshes the activity's current fragment and clears
 * the loading indicator. Unlike BaseFragment it reports itself as not top-level.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;
import app.adapters.SettingsPagerAdapter;
import app.content.UserSession;

import com.google.android.material.tabs.TabLayout;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class FollowingFragment extends BaseFragment {
	public static final String TAG7 = "t1";

	private SingleActivity activity2;
	/**
	 * Zero means the first tab; replaced from the arguments in onCreateView.
	 */
	private int tabIndex = 0;
	private boolean hasEntries;
	private UserSession userSession;

	@Override
	public void setupActionBar() {
		// Uses activity2 from onCreate for the background and getSingleActivity() for the title
		// and shadow.
		app.common.UiUtils.setUpActionBarWithBackground(activity2, R.drawable.asp_actionbar);
		ActionBar actionBar = getSingleActivity().getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.settings_athletes_following);
		analytics.UiUtils.showToolbarShadow(getSingleActivity());
	}

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.NOTIFICATIONS_FOLLOWING;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity2 = getSingleActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_notifications_following, container, false);

		// get the arguments that we passed to the fragment
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is missing, matching the default first tab.
			this.tabIndex = args.getInt("tabIdx");
		}
		SettingsPagerAdapter adapter = new SettingsPagerAdapter(getChildFragmentManager(), this.getActivity());
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.following_pager);
		viewPager.setAdapter(adapter);

		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
		// setupWithViewPager builds the tabs from the adapter's pages, so it has to follow
		// setAdapter.
		tabLayout.setupWithViewPager(viewPager);

		// Page 0 is already the pager's starting page, so only other indices need setCurrentItem;
		// for example tabIdx 1 opens the second tab.
		if (this.tabIndex != 0)
		{
			viewPager.setCurrentItem(this.tabIndex);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		AspApplication.getInstance().getTracker().logScreenView(TAG7, getPageName());
		AspApplication.logInfo(TAG7, "onResume");

		userSession = UserSession.restoreSession(this.activity2);
		hasEntries = userSession != null;
		// The menu is rebuilt only when a session was restored; with no session the existing menu
		// stays as it is.
		if (hasEntries) {
			activity2.invalidateOptionsMenu();
		}
		activity2.getCurrentFragment().refreshView();
		activity2.setLoading(false);
		AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, null);
	}

	@Override
	public boolean isTopLevel() {
		return false;
	}
}
