/*
 * Builds the navigation drawer: each menu row logs the click, records it with the analytics
 * tracker, closes the drawer and opens the matching fragment through SingleActivity. Home,
 * schedule, rankings, fantasy and watch rows are highlighted through setSelectedView, which keeps
 * at most one row selected; onResume re-derives the highlight from the fragment actually showing
 * and refreshes the user header. The header switches between a login row and the user's name, flag
 * and avatar depending on the stored session. The search box and submit button share one search
 * path that opens a results fragment and then resets the drawer.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.auth.AuthTokens;
import app.content.UserSession;
import app.ui2.LogoutHelper;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public class DrawerFragment extends Fragment {
    /**
     * The single highlighted drawer row, or null when none is highlighted.
     */
    private View selectedView;

    public DrawerFragment() {
    }

    /**
     * Bookmarks always pushes a new BookmarksFragment and, unlike the main sections, neither
     * checks for one already showing nor changes the highlight.
     */
    private void onBookmarksClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Bookmarks Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "bookmarks click");
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();
        singleActivity.showFragment(new BookmarksFragment());
    }

    private void onLogoutClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Log Out Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "log out click");
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();
        // The drawer is closed before the dialog is shown; what the dialog does on confirm is left
        // to LogoutHelper.
        LogoutHelper.createLogoutDialog(singleActivity).show();
    }

    private void onHomeClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Home Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "home click");
        setSelectedView(view);
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();

        // Skipping showFragment when HomeFragment is already displayed avoids stacking a duplicate
        // of the current screen.
        if (!singleActivity.isFragmentShowing(HomeFragment.class.getSimpleName()))
            singleActivity.showFragment(new HomeFragment());
    }

    private void onUsernameClick(View view) {
        if (selectedView != null)
            selectedView.setSelected(false);
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "username click");

        setSelectedView(view);
        // Requests a silent token refresh only when a session exists, then opens the profile
        // settings.
        subscribeLoginStatus();

        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();
        singleActivity.showFragment(new SettingsUserProfileFragment());
    }

    private void onWatchClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Watch Click");

        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "watch click");

        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();

        // The cast assumes the app component's data reader is a SurfDataReader.
        String hubId = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader()).getWatchNavHubId();

        // With no hub id the user sees an error snackbar and the highlight stays on the previous
        // row; the drawer is closed either way.
        if (TextUtils.isEmpty(hubId)) {
            WslSnackbar.showError(getContext(), getString(R.string.watch_not_available_error), 0);
        } else {
            setSelectedView(view);
            Bundle args = new Bundle();
            args.putString("hubId", hubId);

            WatchLandingFragment watchLandingFragment = new WatchLandingFragment();
            watchLandingFragment.setArguments(args);
            singleActivity.showFragment(watchLandingFragment);
        }
    }

    private void onEventsClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Events Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "schedule click");
        setSelectedView(view);
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();

        if (!singleActivity.isFragmentShowing(ScheduleFragment.class.getSimpleName()))
            singleActivity.showFragment(new ScheduleFragment());
    }

    private void onRankingsClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Rankings Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "rankings click");
        setSelectedView(view);
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();

        if (!singleActivity.isFragmentShowing(RankingsFragment.class.getSimpleName()))
            singleActivity.showFragment(new RankingsFragment());
    }

    private void onFantasyClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Fantasy Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "fantasy click");

        // Signed-out users go to login with "source" 4 instead of the fantasy screen, and no row
        // is highlighted.
        if (null == UserSession.restoreSession(getActivity())) {
            AspApplication.logInfo("DrawerFragment", "Fantasy Login Click");
            SingleActivity singleActivity = (SingleActivity) getActivity();
            singleActivity.closeDrawer();

            Bundle bundle = new Bundle();
            bundle.putInt("source", 4);
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setArguments(bundle);
            singleActivity.showFragment(loginFragment);
        } else {
            setSelectedView(view);
            SingleActivity singleActivity = (SingleActivity) getActivity();
            singleActivity.closeDrawer();

            // The check uses the tag "SIGamingFantasyFragment", the same string syncSelectedItem
            // uses for this row.
            if (!singleActivity.isFragmentShowing("SIGamingFantasyFragment"))
                singleActivity.showFragment(new SiGamingFantasyFragment());
        }
    }

    private void onLoginClick(View view) {
        AspApplication.logInfo("DrawerFragment", "Login Click");
        AnalyticsTracker.getInstance().trackHamburgerClick("hamburger_click", "login click");
        SingleActivity singleActivity = (SingleActivity) getActivity();
        singleActivity.closeDrawer();

        Bundle bundle = new Bundle();
        // The drawer's login row passes "source" 1, while the fantasy path passes 4.
        bundle.putInt("source", 1);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        singleActivity.showFragment(loginFragment);
    }

    /**
     * Returning performSearch's result marks the editor action as handled, whichever IME action or
     * key event triggered it.
     */
    private boolean onSearchEditorAction(TextInputEditText searchInput, ScrollView sv, TextView inputView, int imeAction, KeyEvent event) {
        return performSearch(searchInput, sv);
    }

    private void onSearchSubmit(TextInputEditText searchInput, ScrollView scrollView, View v) {
        performSearch(searchInput, scrollView);
    }

    /**
     * Returns false without side effects if the fragment is detached. The query is read before the
     * box is cleared, and an empty query still opens a search.
     */
    private boolean performSearch(TextInputEditText searchInput, ScrollView scrollView) {
        SingleActivity activity = (SingleActivity) getActivity();
        if (activity == null) return false;
        activity.closeDrawer();

        SearchFragment searchFragment = new SearchFragment();

        Bundle args = new Bundle();
        args.putString("q", searchInput.getText().toString());
        searchFragment.setArguments(args);
        activity.showFragment(searchFragment);

        // clear focus and reset the drawer scroll position for subsequent visits
        searchInput.setText("");
        searchInput.clearFocus();
        scrollView.scrollTo(0, 0);

        return true;
    }

    private void subscribeLoginStatus() {
        if (UserSession.hasSession(getContext())) {
            // Only logs the re-login status; the result does not change the drawer.
            AuthTokens.getSilentToken(getContext()).subscribe(status -> AspApplication.logInfo("DrawerFragment", "User re-login status " + status));
        }
    }

    /**
     * The focus listener and both search triggers share the same input and scroll view captured
     * here.
     */
    private void initSearchViews(View view) {
        final View searchAnchor = view.findViewById(R.id.search_anchor);
        final TextInputEditText searchInput = (TextInputEditText) view.findViewById(R.id.drawer_search_input);
        final ScrollView sv = (ScrollView) view.findViewById(R.id.sv_drawer);

        final View searchSubmitButton = view.findViewById(R.id.search_submit);

        // scroll the search row into view when the search box gains focus
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Scrolls so the bottom edge of the search anchor is at the top of the visible
                // area, bringing the search row into view.
                sv.smoothScrollTo(0, searchAnchor.getBottom());
            }
        });

        // Enter key in the search box should always trigger the search and drop focus
        searchInput.setOnEditorActionListener((inputView, imeAction, event) ->
                onSearchEditorAction(searchInput, sv, inputView, imeAction, event));

        // Search Button should trigger the search and drop focus as well
        searchSubmitButton.setOnClickListener(v ->
                onSearchSubmit(searchInput, sv, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Username and login listeners are attached later in updateUserSection, because which of
        // those rows is visible depends on the session.
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        rootView.findViewById(R.id.drawer_item_daily).setOnClickListener(dailyClickListener);
        rootView.findViewById(R.id.drawer_item_events).setOnClickListener(eventsClickListener);
        rootView.findViewById(R.id.drawer_item_rankings).setOnClickListener(rankingsClickListener);
        rootView.findViewById(R.id.drawer_item_fantasy_surfing).setOnClickListener(fantasyClickListener);
        rootView.findViewById(R.id.drawer_item_wsl_watch).setOnClickListener(watchClickListener);
        rootView.findViewById(R.id.drawer_item_bookmarks).setOnClickListener(bookmarksClickListener);
        rootView.findViewById(R.id.tv_logout).setOnClickListener(logoutClickListener);

        initSearchViews(rootView);

        return rootView;
    }

    /**
     * These listener fields are created with the instance, so they already exist when onCreateView
     * and updateUserSection attach them.
     */
    private View.OnClickListener dailyClickListener = view -> {
        onHomeClick(view);
    };

    private View.OnClickListener usernameClickListener = view -> {
        onUsernameClick(view);
    };

    private View.OnClickListener watchClickListener = view -> {
        onWatchClick(view);
    };

    private View.OnClickListener eventsClickListener = view -> {
        onEventsClick(view);
    };

    private View.OnClickListener rankingsClickListener = view -> {
        onRankingsClick(view);
    };

    private View.OnClickListener fantasyClickListener = view -> {
        onFantasyClick(view);
    };

    private View.OnClickListener loginClickListener = view -> {
        onLoginClick(view);
    };

    private View.OnClickListener bookmarksClickListener = view -> {
        onBookmarksClick(view);
    };

    private View.OnClickListener logoutClickListener = view -> {
        onLogoutClick(view);
    };

    @Override
    public void onResume() {
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView("DrawerFragment", AnalyticsTracker.PageName.DRAWER);
        syncSelectedItem();
        updateUserSection();
    }

    /**
     * Passing null only clears the current highlight and leaves selectedView pointing at the old
     * row.
     */
    public void setSelectedView(View view) {
        if (selectedView != null)
            selectedView.setSelected(false);

        if (view != null) {
            selectedView = view;
            selectedView.setSelected(true);
        }
    }

    /**
     * Checks in a fixed order and highlights the first match; when none of these screens is
     * showing, no row stays highlighted. getView() is assumed non-null once the activity is
     * attached.
     */
    public void syncSelectedItem() {
        SingleActivity activity = (SingleActivity) getActivity();
        if (activity == null) return;

        if (activity.isFragmentShowing(HomeFragment.class.getSimpleName()))
            setSelectedView(getView().findViewById(R.id.drawer_item_daily));
        else if (activity.isFragmentShowing(ScheduleFragment.class.getSimpleName()))
            setSelectedView(getView().findViewById(R.id.drawer_item_events));
        else if (activity.isFragmentShowing(RankingsFragment.class.getSimpleName()))
            setSelectedView(getView().findViewById(R.id.drawer_item_rankings));
        else if (activity.isFragmentShowing("SIGamingFantasyFragment"))
            setSelectedView(getView().findViewById(R.id.drawer_item_fantasy_surfing));
        else if (activity.isFragmentShowing(WatchLandingFragment.class.getSimpleName()))
            setSelectedView(getView().findViewById(R.id.drawer_item_wsl_watch));
        else
            setSelectedView(null);
    }

    /**
     * A session counts as signed out when it is null or has both an empty name and an empty email;
     * then only the login row shows and bookmarks are hidden.
     */
    public void updateUserSection() {
        View view = getView();
        UserSession session = UserSession.restoreSession(getActivity());

        View loginContainer = view.findViewById(R.id.user_login_container);
        View userContainer = view.findViewById(R.id.user_loggedin_container);
        View bookmarksContainer = view.findViewById(R.id.fl_bookmarks);

        if (session == null ||
                ((session.getFullName() == null || session.getFullName().isEmpty()) &&
                        (session.getEmailAddress() == null || session.getEmailAddress().isEmpty()))) {
            loginContainer.setVisibility(View.VISIBLE);
            userContainer.setVisibility(View.GONE);
            bookmarksContainer.setVisibility(View.GONE);
            // findViewById on a view also matches the view itself, so the login listener lands on
            // the login container.
            loginContainer.findViewById(R.id.user_login_container).setOnClickListener(loginClickListener);
            return;
        } else {
            loginContainer.setVisibility(View.GONE);
            userContainer.setVisibility(View.VISIBLE);
            bookmarksContainer.setVisibility(View.VISIBLE);
            SlyTextView userNameView = (SlyTextView) view.findViewById(R.id.user_name);
            String userName = session.getFullName();
            AspApplication.logInfo("DrawerFragment", String.format(Locale.US, "USERNAME: '%s'", userName));

            // With no full name the email is shown; for example a session with name "" and email
            // set displays the email.
            if (userName == null || userName.isEmpty()) {
                userNameView.setText(session.getEmailAddress());
            } else {
                userNameView.setText(session.getFullName());
            }

            ImageLoader imageLoader = ImageCaches.getImageLoader(getActivity());

            NetworkImageView countryImage = (NetworkImageView) view.findViewById(R.id.user_country_image);
            // The value of getCountryFlagUrl is used as the flag image URL. When it is empty, the view
            // is set to GONE and takes no space.
            String countryImageUrl = session.getCountryFlagUrl();

            // The flag is GONE when its URL is empty, while the avatar below becomes INVISIBLE and
            // keeps its space in the header.
            if (TextUtils.isEmpty(countryImageUrl)) {
                countryImage.setVisibility(View.GONE);
            } else {
                countryImage.setVisibility(View.VISIBLE);
                countryImage.setImageUrl(countryImageUrl, imageLoader);
            }
            SlyCircularImageView avatar = (SlyCircularImageView) view.findViewById(R.id.user_avatar);
            String avatarUrl = session.getAvatarUrl();
            if (TextUtils.isEmpty(avatarUrl)) {
                avatar.setVisibility(View.INVISIBLE);
            } else {
                avatar.setVisibility(View.VISIBLE);
                avatar.setImageUrl(avatarUrl, imageLoader);
            }

            view.findViewById(R.id.user_name_container).setOnClickListener(usernameClickListener);
        }
    }
}
