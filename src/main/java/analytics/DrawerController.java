/*
 * Builds and wires the navigation drawer for a SingleActivity: the constructor puts a
 * DrawerFragment into the drawer container, styles and sizes the drawer, and installs an
 * ActionBarDrawerToggle as the layout's listener. The toggle's callbacks swap the action bar icon
 * on phones, report open or closed state to an optional DrawerCallback, hide the keyboard on close
 * and shift the layout and action bar up while sliding. The other methods forward activity and
 * menu events to the toggle or drive the left drawer directly, so the activity's view must already
 * hold drawer_layout and drawer_container when the constructor runs.
 */
package analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.common.UiUtils;
import app.drawer.DrawerCallback;
import app.fragments.DrawerFragment;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.sly.SlyDrawerUtil;

/**
 * This controller manages the actions on the Hamburger menu and the drawer in general.
 */
public class DrawerController {
	private SingleActivity activity;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private DrawerFragment fragment;
	private DrawerCallback callback;

	public DrawerController(final SingleActivity activity) {
		this.activity = activity;

		fragment = new DrawerFragment();
		fragment.setArguments(activity.getIntent().getExtras());

		// commitAllowingStateLoss lets the transaction run even after the activity state has been
		// saved, at the cost of it not being restored.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container, fragment)
				.commitAllowingStateLoss();

		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Tablets get a white_80 scrim behind the open drawer, phones a transparent one.
		drawerLayout.setScrimColor(
				UiUtils.isTablet(activity) ? activity.getResources().getColor(R.color.white_80) : activity
						.getResources().getColor(R.color.transparent));

		SlyDrawerUtil.setDrawerWidth(activity, this.activity.findViewById(R.id.drawer_container));

		unlockDrawer();

		drawerToggle = new ActionBarDrawerToggle(this.activity, drawerLayout, R.drawable.ic_hamburger,
				R.string.open, R.string.close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				AspApplication.logVerbose("AspDrawer", "onDrawerClosed");
				if (!UiUtils.isTablet(activity)) {
					// restore the previous icon
					activity.setDrawerIcon(R.drawable.ic_hamburger);
				}

				// The callback is optional and may be set after construction through setCallback.
				if (callback != null) {
					callback.onDrawerStateChanged(false);
				}

				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Dismisses the soft keyboard using the closed drawer view's window token.
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				AspApplication.logVerbose("AspDrawer", "onOpened");
				if (!UiUtils.isTablet(activity)) {
					// set another icon to close it
					activity.setDrawerIcon(R.drawable.browser_stop);
				}

				if (callback != null) {
					callback.onDrawerStateChanged(true);
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// move the drawer and the action bar up together while the drawer slides
				FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) drawerLayout
						.getLayoutParams();
				float offset = slideOffset;
				View actionsContainer = activity.getWindow().getDecorView()
						.findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
				int ABheight = activity.getSupportActionBar().getHeight();
				if (actionsContainer != null) {
					// The shift is the action bar height scaled by the slide fraction and floored;
					// e.g. height 56 at offset 0.5 gives -28 px for both the top margin and the
					// action bar translation, reaching the full height when fully open. The cast
					// assumes the layout's parent is a FrameLayout, and nothing moves if the
					// platform action_bar_container view is absent.
					params.topMargin = -(int) Math.floor(ABheight * offset);
					drawerLayout.setLayoutParams(params);
					actionsContainer.setTranslationY(-(int) Math.floor(ABheight * offset));
				}
			}
		};

		if (drawerLayout == null) {
			AspApplication.logVerbose("ASP DRAWER", "EMPTY DRAWER LAYOUT");
		}

		// Registering the toggle routes open, close and slide events to the overrides above.
		drawerLayout.setDrawerListener(drawerToggle);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}

	public DrawerFragment getFragment() {
		return fragment;
	}

	public boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(Gravity.LEFT);
	}

	/**
	 * Locked closed, the drawer cannot be swiped open; unlockDrawer restores swiping, and the
	 * constructor starts unlocked.
	 */
	public void lockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true only when the toggle handled the item as its home button.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item);
	}

	public void setCallback(DrawerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Meant to be called from the matching activity callbacks so the toggle indicator matches the
	 * drawer's current state.
	 */
	public void syncState() {
		drawerToggle.syncState();
	}

	public void toggleDrawer() {
		// Only the left drawer is checked and opened, while closeDrawers closes every drawer.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	public void unlockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

}
