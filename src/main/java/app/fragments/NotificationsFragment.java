/*
 * Shows the notification settings screen. On each resume it restores the user session, fills in
 * the user header when a session exists, wires three click targets and asks the app component for
 * notification settings. When that request succeeds and the fragment is still visible, it fills
 * four lists with NotificationItem entries by numeric type (6, 3, 1, 2), each with its own adapter
 * and click handler. A click flips the row's checked state, adds or removes a subscription for the
 * item id, and then maps the type to topic strings that applyNotificationSetting hands to
 * BrazeHelper. The user and loggedIn fields set in onResume are read later by the click handlers,
 * so they reflect the session as of the last resume.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import app.adapters.NotificationAdapter;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.NotificationItem;
import app.content.UserSession;
import app.ui2.BrazeHelper;
import app.ui2.EdgeToEdgeHelper;

import com.ixlerex.views.SlyNonScrollableListView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationsFragment extends BaseFragment {
	public static final String TAG = "d2";
	/**
	 * Only read by the log line in onCreate.
	 */
	private Boolean drawerFlag = Boolean.TRUE;
	private SingleActivity activity;
	/**
	 * Refreshed on every resume; the topic mapping for types 1 and 2 reads it and does nothing
	 * while it is null.
	 */
	private UserSession user;
	/**
	 * True exactly when restoreSession returned a non-null session during the last resume.
	 */
	private boolean loggedIn;

	@Override
	public void setupActionBar() {
		// Uses the activity field assigned in onCreate, while the lines below fetch the activity
		// again through getSingleActivity.
		UiUtils.setUpActionBarWithBackground(activity,R.drawable.asp_actionbar);

		//Set up the action bar.
		ActionBar ab = getSingleActivity().getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(R.string.drawer_item_notifications);
		analytics.UiUtils.showToolbarShadow(getSingleActivity());
	}

	public boolean isHomeRoot() {
		return false;
	}

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.NOTIFICATIONS;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because every handler below calls showFragment, invalidateOptionsMenu and
		// the subscription helpers on this field.
		this.activity =  getSingleActivity();
        AspApplication.logInfo(TAG, "onCreate - isDrawerFragment " + drawerFlag);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notifications, container, false);
		View scrollView = view.findViewById(R.id.notifications_scroll_view);
		// The insets helper is only applied when the inflated layout actually contains the scroll
		// view.
		if (scrollView != null) {
			EdgeToEdgeHelper.applyScrollableNavigationBarInsets(scrollView);
		}
		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// This fragment hides the notifications entry in the menu it prepares; the null check
		// covers menus that lack that item.
		MenuItem notificationItem = menu.findItem(R.id.menu_item_notifications);
		if(notificationItem!=null){
			notificationItem.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());
		AspApplication.logInfo(TAG, "onResume");

		final View view = getView();
		// The session is restored on each resume, so returning from the login or profile screen
		// updates the header and the login-dependent handlers.
		user = UserSession.restoreSession(activity);
		loggedIn = user != null;

		if(loggedIn){
			view.findViewById(R.id.user_login_container).setVisibility(View.GONE);
			view.findViewById(R.id.user_info_container).setVisibility(View.VISIBLE);
			view.findViewById(R.id.user_image).setBackgroundResource(R.drawable.ic_settings_profile_logged_in);
			SlyTextView userNameView  = (SlyTextView) view.findViewById(R.id.user_name);
			SlyTextView userNameSubtitleView  = (SlyTextView) view.findViewById(R.id.user_name_subtitle);
			// A second restore into a local that shadows the field; both come from the same call
			// on the same activity.
			UserSession user = UserSession.restoreSession(activity);
			String firstName = user.getFirstName();
			// With no first name, the email becomes the main line and the subtitle keeps its
			// layout state. With a first name, the subtitle is made visible, and it gets the email
			// only when the profile is complete.
			if(firstName == null || firstName.isEmpty()){
				userNameView.setText(user.getEmailAddress());
			}else{
				userNameView.setText(user.getFirstName());
				userNameSubtitleView.setVisibility(View.VISIBLE);
			}
			if(user.isProfileComplete() && firstName != null && !firstName.isEmpty()){
				userNameSubtitleView.setText(user.getEmailAddress());
			}
			// Makes the framework prepare the menu again, which runs onPrepareOptionsMenu above;
			// this happens only for a logged-in user.
			activity.invalidateOptionsMenu();
		}
		// Asynchronous: the lists are filled later in onNotificationsLoaded, not before the lines
		// below run.
		loadNotifications();
		activity.getToolbarManager().getToolbar().refresh();

		// The listeners are attached again on every resume; the handlers read loggedIn when the
		// click happens, not when they were attached.
		view.findViewById(R.id.user_container).setOnClickListener(this::openUserProfile);
		view.findViewById(R.id.tours_follow).setOnClickListener(this::openToursFollow);
		view.findViewById(R.id.athletes_follow).setOnClickListener(this::openAthletesFollow);

		activity.setDrawerEnabled(false);
		AspApplication.getInstance().getTracker().trackPageView(getPageName(),null,null);
	}
	private void openUserProfile(View v){
		if(loggedIn){
			AspApplication.logInfo(TAG,"Loading the user profile edit fragment");
			this.activity.showFragment(new SettingsUserProfileFragment());
		}else{
			activity.showFragment(new LoginFragment());
		}
	}
	/**
	 * Opens the following screen with tabIdx 1, with or without a session, while
	 * openAthletesFollow requires a session and passes no arguments.
	 */
	private void openToursFollow(View v){
		Bundle args = new Bundle();
		args.putInt("tabIdx", 1);
		FollowingFragment fragment = new FollowingFragment();
		fragment.setArguments(args);
		activity.showFragment(fragment);
	}

	private void openAthletesFollow(View v){
		if (loggedIn) {
			activity.showFragment(new FollowingFragment());
		} else {
			activity.showFragment(new LoginFragment());
		}
	}


	private void loadNotifications(){
		// On an error only a log line is written and the lists stay as they were.
		AspApplication.getInstance().getAppComponent().fetchNotificationSettings(ServiceDataLoader.DEFAULT_TIMEOUT, new HttpRequests.ResponseCallbacks(
				response -> onNotificationsLoaded((Boolean) response),
				error -> AspApplication.logInfo(TAG, "onError")
		));
	}


	private void onNotificationsLoaded(Boolean response) {
		AspApplication.logInfo(TAG, "onResponse");
		// Guards the getView() calls in the setup methods, because the callback can arrive after
		// the fragment has left the screen.
		if(!isVisible()){
			return;
		}
		// These type numbers match the cases in applyNotificationSetting: 6 and 3 map to single
		// fixed topics, and 2 maps to athlete topics. Type 1 goes through setupEventList.
		setupNotificationList(R.id.news_notifications, NotificationItem.getByType(6), 6);
		setupNotificationList(R.id.fantasy_notifications, NotificationItem.getByType(3), 3);
		setupEventList();
		setupNotificationList(R.id.athlete_notifications, NotificationItem.getByType(2), 2);
	}

	private void setupEventList(){
		List<NotificationItem> items = NotificationItem.getByType(1);

		// Hidden items are removed through the iterator so that removal during the loop does not
		// throw ConcurrentModificationException.
		for(Iterator<NotificationItem> it = items.iterator(); it.hasNext();){
			NotificationItem item = it.next();
			if(item.isHidden()) {
				it.remove();
			}
		}
		SlyNonScrollableListView list = (SlyNonScrollableListView) getView().findViewById(R.id.event_notifications);
		NotificationAdapter adapter = new NotificationAdapter(activity, items);
		list.setAdapter(adapter);
		// The lambda captures this adapter, so a click resolves its item by position from the same
		// list the row was built from.
		list.setOnItemClickListener((parent, view, position, id) -> onEventItemClick(adapter, parent, view, position, id));
	}


	private void setupNotificationList(int container, List<NotificationItem> data, int type){
			SlyNonScrollableListView list = (SlyNonScrollableListView) getView().findViewById(container);
			NotificationAdapter adapter = new NotificationAdapter(activity, data);
			list.setAdapter(adapter);
			// The type travels with the listener so the click handler knows which topics to
			// change.
			list.setOnItemClickListener((parent, view, position, id) -> onNotificationItemClick(adapter, type, parent, view, position, id));
	}

	private void onNotificationItemClick(NotificationAdapter adapter, int notificationType, AdapterView parent, View v, int position, long id){
			NotificationItem item = (NotificationItem) adapter.getItem(position);
			// The toggle reads the checked state from the row view, not from the item, and then
			// writes the opposite state back to the view.
			boolean isChecked = NotificationAdapter.isChecked(v);
			if(isChecked){
				NotificationAdapter.setSelectedState(v, false);
				NotificationItem.removeSubscription(activity, item.getId());
				applyNotificationSetting(notificationType, false);
			}else{
				NotificationAdapter.setSelectedState(v, true);
				NotificationItem.addSubscription(activity, item.getId(), null);
				applyNotificationSetting(notificationType, true);
			}
			AspApplication.logInfo(TAG, "Clicked on notification id: " + id);
	}

	/**
	 * A logged-out user clicking an item that is available without login registers or unregisters
	 * through BrazeHelper instead of changing topics. Any other case goes to
	 * applyNotificationSetting with type 1, which does nothing while user is null.
	 */
	private void onEventItemClick(NotificationAdapter adapter, AdapterView parent, View v, int position, long id){
		NotificationItem item = (NotificationItem) adapter.getItem(position);
		boolean isChecked = NotificationAdapter.isChecked(v);
		if(isChecked){
			NotificationAdapter.setSelectedState(v, false);
			NotificationItem.removeSubscription(activity, item.getId());
			if(!loggedIn && item.isAvailableWithoutLogin()){
				BrazeHelper.unregister();
			}else {
				applyNotificationSetting(1, false);
			}
		}else{
			NotificationAdapter.setSelectedState(v, true);
			NotificationItem.addSubscription(activity, item.getId(), null);
			if(!loggedIn && item.isAvailableWithoutLogin()){
				BrazeHelper.register(activity);
			}else {
				applyNotificationSetting(1, true);
			}
		}
		AspApplication.logInfo(TAG, "Clicked on notification id: " + id);
	}

	private void applyNotificationSetting(int notificationtype, boolean set){
		// Add or remove is picked once here, and the lambdas cast their Object arguments back to
		// UserSession and List.
		kotlin.jvm.functions.Function2<Object, Object, Object> invoker = !set
				? (topicUser, topics) -> { BrazeHelper.removeTopics((UserSession) topicUser, (List) topics); return null; }
				: (topicUser, topics) -> { BrazeHelper.addTopics((UserSession) topicUser, (List) topics); return null; };
		switch (notificationtype){
		case 1:
			// Example: favorite tours "a" and "b" become the topics "eventStatus-tour-a" and
			// "eventStatus-tour-b". With no session nothing is sent.
			if(user == null){
				break;
			}
			List<String> tours = new ArrayList<>();
			// Each id is cast to String, so a non-String entry would throw ClassCastException.
			for(Object tourId : user.getFavoriteTours()){
				tours.add("eventStatus-tour-" + (String) tourId);
			}
			invoker.invoke(user, tours);
			break;
		case 2:
			if(user == null){
				break;
			}
			List<String> athletes = new ArrayList<>();
			for(Object athleteId : user.getFavoriteAthleteIds()){
				athletes.add("athleteHeatStart-athlete-" + (String) athleteId);
			}
			invoker.invoke(user, athletes);
			break;
		case 3:
			// Unlike types 1 and 2, types 3 and 6 call the invoker even when user is null.
			invoker.invoke(user, java.util.Collections.singletonList("fantasyGeneral"));
			break;
		case 6:
			invoker.invoke(user, java.util.Collections.singletonList("surfNews"));
			break;
		}
	}
}
