/*
 * Supplies the shared overflow menu and its actions for fragments hosted in a SingleActivity.
 * onCreate turns the options menu on, and onCreateOptionsMenu inflates the generic overflow
 * actions once. onPrepareOptionsMenu makes the notifications, feedback and about items visible for
 * fragments that use the static header. onOptionsItemSelected sends each item to back navigation,
 * the about screen, a feedback email chooser or the notifications screen. The activity field is
 * captured in onAttach and used when items are selected, so selection relies on attachment having
 * come first.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public class BaseFragment extends SingleActivityFragment {
	public static final String TAG = "s1";
	/**
	 * Set in onAttach from getSingleActivity(); onOptionsItemSelected dereferences it for the home
	 * and notifications items.
	 */
	private SingleActivity activity;

	@Override
	public void setupActionBar() {
		// Base implementation - Override in subclasses as needed
	}

	@Override
	public boolean hasContent() {
		return true;
	}

	public void showAbout() {
		// getActivity() is null when the fragment is not attached, so the about screen is shown
		// only while attached.
		SingleActivity sa = (SingleActivity) getActivity();
		if (sa != null) {
			SingleActivityFragment f = new AboutFragment();
			sa.showFragment(f);
		}
	}

	public void sendFeedback() {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

		// The message/rfc822 type makes the chooser offer apps that handle email messages.
		sendIntent.setType("message/rfc822");

		//Add the recipient
		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mobileapp.example"});

		//Add the subject
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android App Feedback");

		// The block under the separator carries app version, device model, SDK level and default
		// locale; Locale.US keeps the number formatting the same whatever the user's locale is.
		String body =
				"Description:\n\n" +
						"How to reproduce (if applicable):\n\n" +
						"Do not alter anything under this line:\n" +
						"############################\n" +
						String.format(Locale.US, "Example App Version: v%s (%s)\n", "9.1.195-4952", 279) +
						String.format(Locale.US, "Device Model: %s\n", Build.MODEL) +
						String.format(Locale.US, "OS Version: %s\n", Build.VERSION.SDK_INT) +
						String.format(Locale.US, "Locale: %s\n", Locale.getDefault().toString());

		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		// If no installed app can handle the chooser intent, ActivityNotFoundException is caught
		// and a short toast is shown instead.
		try {
			//Send email from preferred email client
			startActivity(Intent.createChooser(sendIntent, "Send feedback"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), R.string.error_no_email_clients, Toast.LENGTH_SHORT).show();
		}
		// Logged whether or not the chooser launched.
		AspApplication.logInfo(TAG, "Feedback Click");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read after super.onAttach so the host activity is already attached when it is fetched.
		this.activity = getSingleActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AspApplication.logInfo(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// make sure setHasOptionsMenu() gets called in order to receive access to the onCreateOptionsMenu() method.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		AspApplication.logInfo(TAG, "onCreateOptionsMenu");
		// The about item's presence marks that the generic overflow actions are already in the
		// menu, so they are inflated only once even if another fragment or the activity added
		// them.
		if (menu.findItem(R.id.menu_item_about_this_app) == null)
			inflater.inflate(R.menu.generic_overflow_actions, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // Returning true consumes the selection; the default false leaves unknown items to other
		 // handlers.
		 switch (item.getItemId()) {
			case android.R.id.home:
				activity.onBackPressed();
				return true;
			case R.id.menu_item_about_this_app:
				showAbout();
				return true;
			case R.id.menu_item_feedback:
				sendFeedback();
				return true;
			case R.id.menu_item_notifications: {
				SingleActivityFragment f = (SingleActivityFragment) new NotificationsFragment();
				this.activity.showFragment(f);
				return true;
			}
			default:
				return false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Leaves item visibility unchanged when the fragment is not attached.
		if (this.getActivity() == null) {
			return;
		}

		// Only static-header fragments force these items visible; others keep what the menu
		// resource defines, and items absent from the menu are skipped by the null checks.
		if (usesStaticHeader()) {
			MenuItem mi = menu.findItem(R.id.menu_item_notifications);
			if (mi != null) {
				mi.setVisible(true);
			}
			mi = menu.findItem(R.id.menu_item_feedback);
			if (mi != null) {
				mi.setVisible(true);
			}
			mi = menu.findItem(R.id.menu_item_about_this_app);
			if (mi != null) {
				mi.setVisible(true);
			}
		}
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

}
