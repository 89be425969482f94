/*
 * Drives signed-in account tasks through the UI against the server: token renewal, web sign-up,
 * profile and password edits, logout and admin impersonation. Each test launches logged out, and
 * end waits half a second and then logs out. email() reads the restored session and is the test's
 * measure of who is signed in. Several helpers support the tests: dialog finds a child
 * DialogFragment by tag, type fills a text field, logInFromWelcome works through the welcome
 * screen, signUpNewUser registers a fresh account through the service loader, and lastToast reads
 * whichever kind of toast came last.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.AppHarness.until;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import analytics.ServiceDataLoader;
import app.auth.AuthTokens;
import app.common.HttpRequests;
import app.content.FavoriteAthletes;
import app.content.UserSession;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.fragments.AdminFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppHarness;

/**
 * The signed-in account jobs: keeping the session alive (G7), finishing sign-up on the website
 * (G9), editing the profile and password (G10), logging out (G11) and the admin's impersonation
 * (G12), each reached from the drawer or the screens that lead to it, against the league API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set fresh in start for every test; read by the helpers and logged out in end.
     */
    private SingleActivity app;

    @Before
    public void start() throws Exception {
        app = AppHarness.launchLoggedOut();
    }

    @After
    public void end() {
        // Answers still being read in the background write to the data store that logout clears.
        AppHarness.advance(500);
        AppHarness.logOut(app);
    }

    private String email() {
        // With no one signed in there is no session, so this returns null and comparisons such as
        // email.equals(email()) are false rather than throwing.
        UserSession session = UserSession.restoreSession(app);
        return session == null ? null : session.getEmailAddress();
    }

    private static View dialog(Fragment host, String tag) {
        // The poll's result is ignored here; assertNotNull reports the missing tag instead.
        until(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null, 3000);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Logs in from the welcome screen, as a user does. */
    private void logInFromWelcome(String email, String password) {
        // Both buttons are looked up by their text anywhere in the window's view tree, so "Accept
        // All" must be tapped before "Log in".
        AppHarness.tap(AppHarness.findText(app.getWindow().getDecorView(), "Accept All"));
        AppHarness.tap(AppHarness.findText(app.getWindow().getDecorView(), "Log in"));
        View form = dialog(app.getCurrentFragment(), "login_dialog");
        type(form, R.id.user_login_login_email, email);
        type(form, R.id.user_login_login_password, password);
        AppHarness.tap(form.findViewById(R.id.user_login_login_submit));
        // Polls up to fifteen seconds until the session holds this email and home is the current
        // fragment.
        assertTrue(until(() -> email.equals(email()) && app.getCurrentFragment() instanceof HomeFragment, 15000));
    }

    /** A new account of its own, signed in, so that changing it leaves the shared users alone. */
    private String signUpNewUser() {
        // The nanoTime suffix gives every run a new address, so the registration never meets an
        // existing account.
        String email = "acct" + System.nanoTime() + "@example.com";
        boolean[] done = {false};
        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        // An error also sets done; the assertEquals that follows then fails because no session
        // holds the new email.
        loader.register(email, "Swell2024!", "Ari", "Reef", new HttpRequests.ResponseCallbacks<>(ok -> {
            UserSession.login(false);
            done[0] = true;
        }, error -> done[0] = true));
        assertTrue(until(() -> done[0], 10000));
        assertEquals(email, email());
        return email;
    }

    private static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view is read from toast_error_text_view; otherwise the plain text
        // ShadowToast recorded is used.
        if (toast != null && toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast_error_text_view)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void staleTokenIsRenewedBySilentReLoginAndTheUserStaysIn() {
        logInFromWelcome("surfer@example.com", "wave1234");
        // The saved token is replaced after login, so the follow below runs with a token the
        // server is expected to refuse. Success, the same user and a token other than
        // "stale-token" together show a silent re-login took place.
        AuthTokens.saveAuthToken("stale-token");

        String[] result = {null};
        FavoriteAthletes.addAthlete(app, "a4", true, new FavoriteAthletes.FavoriteCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        });

        assertTrue(until(() -> result[0] != null, 15000));
        assertEquals("the follow went through after the re-login", "success", result[0]);
        assertEquals("surfer@example.com", email());
        assertNotEquals("stale-token", AuthTokens.authToken);
    }

    @Test
    public void signUpFromTheLoginScreenFinishesOnTheWebsiteThenOpensHome() {
        // The drawer's user container opens LoginFragment, and its view must exist before the
        // signup button can be found.
        AppHarness.tap(app.findViewById(R.id.user_login_container));
        assertTrue(until(() -> app.getCurrentFragment() instanceof LoginFragment && app.getCurrentFragment().getView() != null, 5000));
        LoginFragment login = (LoginFragment) app.getCurrentFragment();
        AppHarness.tap(login.getView().findViewById(R.id.user_login_signup));
        View form = dialog(login, "signup_dialog");
        String email = "web" + System.nanoTime() + "@example.com";
        type(form, R.id.user_login_signup_email, email);
        type(form, R.id.user_login_signup_first_name, "Wen");
        type(form, R.id.user_login_signup_last_name, "Site");
        type(form, R.id.user_login_signup_password, "Swell2024!");
        ((CheckBox) form.findViewById(R.id.tos_checkbox)).setChecked(true);
        AppHarness.tap(form.findViewById(R.id.user_login_signup_submit));

        assertTrue(until(() -> app.getCurrentFragment() instanceof RegistrationWebFragment
                && app.getCurrentFragment().getView() != null, 15000));
        RegistrationWebFragment web = (RegistrationWebFragment) app.getCurrentFragment();
        // The web view's last load goes through setcookieandredirect, and the session already
        // holds the new account's email.
        String loaded = Shadows.shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/user/setcookieandredirect?url="));
        assertEquals(email, email());

        // The website's last page hands back to the app.
        String site = web.buildBaseUrl(2);
        // The WebViewClient is called directly with the site's final page and
        // registrationFinished=1, as a navigation there would; it must then open home.
        Shadows.shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                site + "/register-favourite-surfers?registrationFinished=1");
        assertTrue(until(() -> app.getCurrentFragment() instanceof HomeFragment, 5000));
    }

    @Test
    public void profileAndPasswordEditsReachTheServer() {
        String email = signUpNewUser();
        // The drawer's user section is refreshed after the programmatic sign-up so
        // user_name_container reflects the new user; 300 ms lets that apply before the tap.
        app.getDrawerController().getFragment().updateUserSection();
        AppHarness.advance(300);
        AppHarness.tap(app.findViewById(R.id.user_name_container));
        assertTrue(until(() -> app.getCurrentFragment() instanceof SettingsUserProfileFragment
                && app.getCurrentFragment().getView() != null, 5000));
        View form = app.getCurrentFragment().getView();
        type(form, R.id.settings_user_profile_first_name, "Arianna");
        ((Spinner) form.findViewById(R.id.settings_user_profile_postal_country_spinner)).setSelection(2); // Brazil
        AppHarness.tap(form.findViewById(R.id.settings_user_profile_update_profile_button));
        // Success is seen through the toast text matching the profile-updated string, polled for
        // up to ten seconds.
        assertTrue(until(() -> app.getString(R.string.settings_user_profile_updated).equals(lastToast()), 10000));
        assertEquals("Arianna", UserSession.restoreSession(app).getFirstName());

        type(form, R.id.settings_user_profile_new_password, "Barrel2025!");
        AppHarness.tap(form.findViewById(R.id.settings_user_profile_change_password_button));
        assertTrue(until(() -> app.getString(R.string.settings_user_password_updated).equals(lastToast()), 10000));

        // The server now takes the new password.
        boolean[] result = {false, false};
        // result[0] marks an accepted login and result[1] a refused one. Waiting for either and
        // then asserting result[0] tells a wrong password apart from a timeout.
        AspApplication.getInstance().getAppComponent().login(email, "Barrel2025!", new HttpRequests.ResponseCallbacks<>(
                ok -> result[0] = true, error -> result[1] = true));
        assertTrue(until(() -> result[0] || result[1], 10000));
        assertTrue(result[0]);
        // The next login keeps the saved country as the profile's spinner reads it.
        UserSession.login(false);
        assertEquals("BR", UserSession.restoreSession(app).getCountry());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionAndShowsHome() {
        logInFromWelcome("surfer@example.com", "wave1234");
        // Logout asks for confirmation first, and the latest dialog ShadowDialog saw is that
        // confirmation.
        AppHarness.tap(app.findViewById(R.id.tv_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        AppHarness.tap(confirm.findViewById(R.id.user_logout_confirm));
        AppHarness.advance(500);

        // No session remains after the confirmed logout.
        assertNull(UserSession.restoreSession(app));
        assertTrue(until(() -> app.getCurrentFragment() instanceof HomeFragment, 5000));
    }

    @Test
    public void adminImpersonatesAUserFromAbout() {
        logInFromWelcome("admin@example.com", "admin1234");
        ((BaseFragment) app.getCurrentFragment()).showAbout();
        assertTrue(until(() -> app.getCurrentFragment() instanceof AboutFragment && app.getCurrentFragment().getView() != null, 5000));
        View adminRow = app.getCurrentFragment().getView().findViewById(R.id.about_item_admin);
        // For this admin login the admin row must be visible.
        assertEquals(View.VISIBLE, adminRow.getVisibility());
        AppHarness.tap(adminRow);
        assertTrue(until(() -> app.getCurrentFragment() instanceof AdminFragment && app.getCurrentFragment().getView() != null, 5000));

        AppHarness.tap(app.getCurrentFragment().getView().findViewById(R.id.admin_impersonate_user));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The impersonation prompt's text field has no id used here, so findEditText searches the
        // dialog's decor view for it.
        EditText userId = findEditText((ViewGroup) ask.getWindow().getDecorView());
        userId.setText("u1");
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // After the positive button, the session must belong to the user with id u1, checked
        // through email() and a return to home.
        assertTrue(until(() -> "surfer@example.com".equals(email()) && app.getCurrentFragment() instanceof HomeFragment, 10000));
    }

    /**
     * Depth-first in child order, it returns the first EditText found, or null if the tree has
     * none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
