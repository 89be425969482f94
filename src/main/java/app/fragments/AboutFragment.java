/*
 * Shows the about screen: version, OS level and locale text, links to the privacy policy and terms
 * pages, a privacy settings button, and an admin entry shown only for admin sessions. onCreate
 * stores the hosting activity. onCreateView inflates the layout and fills in the static text.
 * onResume wires the link clicks, hides the drawer indicator, sets the admin entry's visibility
 * and logs analytics. The click handlers read the activity field, so they rely on onCreate having
 * run first.
 */
package app.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.fragments.AdminFragment;

import app.content.UserSession;

import analytics.AnalyticsTracker;
import analytics.ConsentManager;
import analytics.UiUtils;

import app.ui2.EdgeToEdgeHelper;


public class AboutFragment extends BaseFragment {

    /**
     * Tag used for the screen-view log and the info log in onResume.
     */
    public static final String TAG = "b";

    private SingleActivity activity;
    /**
     * Assigned in onCreateView and given click handlers in onResume, so the view must exist before
     * the fragment resumes.
     */
    private LinearLayout privacyItem, termsItem;

    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void setupActionBar() {
        app.common.UiUtils.setUpActionBarWithBackground(activity, R.drawable.asp_actionbar);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.drawer_item_about_this_app);
        UiUtils.showToolbarShadow(getSingleActivity());
    }

    public boolean showsMenuItems() {
        return false;
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.SETTINGS_ABOUT_THIS_APP;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getSingleActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_this_app, container, false);
        TextView appVersion = v.findViewById(R.id.app_version),
                osVersion = v.findViewById(R.id.os_version),
                localeText = v.findViewById(R.id.locale);

        // The version text is built only from fixed literals, so it changes only when this code
        // changes.
        appVersion.setText(String.format("v%s (%s)", "9.1.195-4952", 279));
        // SDK_INT is an integer, so the numeric API level is shown rather than a release name.
        osVersion.setText(String.format("OS Version: %s", Build.VERSION.SDK_INT));
        localeText.setText(String.format("Locale: %s", AspApplication.getInstance().getLocale().toString()));

        this.privacyItem = v.findViewById(R.id.about_item_privacy_policy);
        this.termsItem = v.findViewById(R.id.about_item_term_conditions);

        String cookieButtonText = ConsentManager.getInstance().getCookieButtonText();
        // A null or empty label from the consent manager keeps the layout's default text for the
        // privacy settings button.
        if (!TextUtils.isEmpty(cookieButtonText)) {
            SlyTextView cookieSettingsLabel = v.findViewById(R.id.privacy_settings_label);
            cookieSettingsLabel.setText(cookieButtonText);
        }

        // Setup privacy settings button
        v.findViewById(R.id.privacy_settings).setOnClickListener(c -> {
            ConsentManager.getInstance().showPreferences();
        });

        View scrollView = v.findViewById(R.id.about_scroll_view);
        // The null check lets a layout leave out the scroll view; in that case no navigation bar
        // insets are applied.
        if (scrollView != null) {
            EdgeToEdgeHelper.applyScrollableNavigationBarInsets(scrollView);
        }
        return v;
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem notificationItem = menu.findItem(R.id.menu_item_notifications);
        // Each item is hidden only if the current menu contains it, so menus without these entries
        // are left as they are.
        if (notificationItem != null) notificationItem.setVisible(false);

        MenuItem aboutItem = menu.findItem(R.id.menu_item_about_this_app);
        if (aboutItem != null) aboutItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());

        AspApplication.logInfo(TAG, "onResume");
        // Handlers are set again on every resume. Each one opens WebViewActivity with the page
        // address passed under the "url" extra.
        this.privacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-site.example/pages/privacy-policy?noHeader=1");
                activity.startActivity(intent);
            }
        });

        this.termsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-site.example/pages/terms-of-use?noHeader=1");
                activity.startActivity(intent);
            }
        });


        this.activity.setDrawerIndicatorEnabled(false);

        // A null session and a non-admin session both hide the admin entry. Visibility is set in
        // both branches, so the entry follows the session as it is at each resume.
        UserSession userSession = UserSession.restoreSession(activity);
        View rootView = this.getView();
        // getView can return null, and in that case the admin entry is left untouched.
        if (rootView != null) {
            View adminItem = rootView.findViewById(R.id.about_item_admin);
            if (userSession == null || !userSession.isAdminUser()) {
                adminItem.setVisibility(View.GONE);
            } else {
                adminItem.setVisibility(View.VISIBLE);
                adminItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.showFragment(new AdminFragment());
                    }
                });
            }
        }

        // Recorded with no extra content label, unlike the watch landing page.
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, null);
    }
}
