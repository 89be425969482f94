/*
 * Drives the logged-out app through its welcome and login screens under Robolectric, then polls
 * until the stored session and the current fragment show the outcome. The activity is launched
 * before each test. Every helper reads that activity: screen() gives the window root for text
 * lookups, dialog() waits for a tagged child dialog of a given screen, and submitLogin() fills and
 * submits the login dialog. Codes mailed by LeagueApiServer are read back and opened as deep
 * links, so password reset and activation run from request to login. Teardown lets background
 * answers finish before logging out.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.AppHarness.until;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.content.UserSession;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;
import com.lorbebex.stubs.leagueapi.LeagueApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import start.AppHarness;

/**
 * The welcome screen (G8) and what is reached from it or from the login screen: log in (G1),
 * sign up (G2), social sign-in (G3: Facebook's login screen started, Google's token refused by the
 * server), forgot and reset password from the mailed link (G4, G5) and activation from the mailed
 * link (G6), against the league API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The activity under test, set again before each test; every helper finds views and the stored
     * session through it.
     */
    private SingleActivity app;

    @Before
    public void start() throws Exception {
        // The tests expect no stored session at the start; a test that only opens a link still
        // asserts restoreSession is null.
        app = AppHarness.launchLoggedOut();
    }

    @After
    public void end() {
        // Answers still being read in the background write to the data store that logout clears.
        AppHarness.advance(500);
        // Logging out after the wait leaves no stored session for the next test's launch.
        AppHarness.logOut(app);
    }

    private View screen() {
        // The decor view is searched so that text anywhere in the window is found, whichever
        // fragment or dialog holds it.
        return app.getWindow().getDecorView();
    }

    private void tapText(String text) {
        View view = AppHarness.findText(screen(), text);
        // On a miss, the message carries AppHarness.describe's dump of the activity, so the screen
        // that failed can be read from the test output.
        assertNotNull("no \"" + text + "\" in\n" + AppHarness.describe(app), view);
        AppHarness.tap(view);
        // The 400 ms advance lets whatever the tap opens appear before the caller's next lookup.
        AppHarness.advance(400);
    }

    /** The welcome screen as a new user finds it, shown once the consent banner is answered. */
    private RegwallFragment welcome() {
        // Checked before the consent banner is answered; the tagline check after "Accept All"
        // shows the welcome content, and the fragment is read again afterwards.
        assertTrue(app.getCurrentFragment() instanceof RegwallFragment);
        tapText("Accept All");
        assertNotNull(AppHarness.findText(screen(), "Every wave, every heat"));
        return (RegwallFragment) app.getCurrentFragment();
    }

    private LoginFragment openLogin(Bundle args) {
        LoginFragment login = new LoginFragment();
        login.setArguments(args);
        app.showFragment(login);
        // The view is polled for up to 5 s because callers tap into it straight away; the 300 ms
        // advance then lets pending work run.
        until(() -> login.getView() != null, 5000);
        AppHarness.advance(300);
        return login;
    }

    private static View dialog(Fragment host, String tag) {
        // Dialogs are child fragments of the screen that opened them, so the host's child manager
        // is searched; if the wait times out the lookup is null and the assert names the tag.
        until(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null, 3000);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        // Callers find form fields by id in the returned view.
        return dialog.getView();
    }

    /**
     * Sets the text directly, with no key events, so any input filtering tied to typing is not
     * exercised.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private boolean loggedInAs(String email) {
        // A null session means logged out; any other address also counts as not logged in.
        UserSession session = UserSession.restoreSession(app);
        return session != null && email.equals(session.getEmailAddress());
    }

    private boolean homeAs(String email) {
        // Both conditions must hold on the same poll: a session for that address and HomeFragment
        // on screen, within 15 s.
        return until(() -> loggedInAs(email) && app.getCurrentFragment() instanceof HomeFragment, 15000);
    }

    private static String lastToast() {
        // Null when no toast has been shown since the shadow was reset.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Toasts with a custom view hold their text in toast_error_text_view, so it is read from
        // there; plain toasts are read through ShadowToast.
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast_error_text_view)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private View submitLogin(Fragment host, String email, String password) {
        // The caller must already have opened the login dialog under this host, by tapping "Log
        // in" or the login button.
        View form = dialog(host, "login_dialog");
        type(form, R.id.user_login_login_email, email);
        type(form, R.id.user_login_login_password, password);
        // No advance after submitting; each caller polls or advances as its case needs.
        AppHarness.tap(form.findViewById(R.id.user_login_login_submit));
        return form;
    }

    @Test
    public void welcomeScreenLogsInAndOpensHome() {
        RegwallFragment welcome = welcome();
        tapText("Log in");
        submitLogin(welcome, "surfer@example.com", "wave1234");

        assertTrue(homeAs("surfer@example.com"));
        assertEquals("Sam", UserSession.restoreSession(app).getFirstName());
        assertEquals("Welcome, Sam!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndStaysLoggedOut() {
        Bundle args = new Bundle();
        args.putInt("source", 1);
        LoginFragment login = openLogin(args);
        // This button on the login screen opens the same "login_dialog", here as a child of the
        // LoginFragment.
        AppHarness.tap(login.getView().findViewById(R.id.user_login_login));
        View form = submitLogin(login, "surfer@example.com", "wrong-pass");

        TextView error = form.findViewById(R.id.user_login_login_email_error_label);
        // Polled, because the refusal arrives after the request returns; the label must be visible
        // and hold the server-side email error string.
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE
                && app.getString(R.string.user_login_login_serverside_error_email).equals(error.getText().toString()), 10000));
        assertNull(UserSession.restoreSession(app));
    }

    @Test
    public void loginFromAnAthletesFollowOpensThatAthleteOnceOverHome() {
        Bundle args = new Bundle();
        // With source 3 and athleteId a3, a successful login must end on AthleteFragment for a3.
        args.putInt("source", 3);
        args.putString("athleteId", "a3");
        LoginFragment login = openLogin(args);
        AppHarness.tap(login.getView().findViewById(R.id.user_login_login));
        submitLogin(login, "surfer@example.com", "wave1234");

        assertTrue(until(() -> app.getCurrentFragment() instanceof AthleteFragment, 15000));
        // The follow's answer lands.
        AppHarness.advance(2000);
        assertEquals("a3", app.getCurrentFragment().getArguments().getString("athleteId"));

        // Back must reach HomeFragment, which shows that the athlete screen sits on top of home
        // rather than replacing it; the message prints the fragment actually shown.
        app.onBackPressed();
        AppHarness.advance(500);
        assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void invalidEmailIsNotSent() {
        RegwallFragment welcome = welcome();
        tapText("Log in");
        // "not-an-email" must leave the error label visible, store no session and keep the welcome
        // screen, even 1.5 s later.
        View form = submitLogin(welcome, "not-an-email", "wave1234");
        AppHarness.advance(1500);

        assertEquals(View.VISIBLE, form.findViewById(R.id.user_login_login_email_error_label).getVisibility());
        assertNull(UserSession.restoreSession(app));
        assertTrue(app.getCurrentFragment() instanceof RegwallFragment);
    }

    @Test
    public void forgotPasswordMailsACodeWhoseLinkSetsTheNewPassword() {
        RegwallFragment welcome = welcome();
        tapText("Log in");
        AppHarness.tap(dialog(welcome, "login_dialog").findViewById(R.id.user_login_login_forgot_password));
        View forgot = dialog(welcome, "forgot_password_dialog");
        type(forgot, R.id.user_login_forgot_password_email, "pending@example.com");
        AppHarness.tap(forgot.findViewById(R.id.user_login_forgot_password_submit));
        // A code recorded for this address shows that the forgot-password request reached the
        // server.
        assertTrue(until(() -> LeagueApiServer.lastCodeSentTo("pending@example.com") != null, 10000));

        // The reset link's code is the one the server recorded, so the reset dialog opens on the
        // LoginFragment the link shows.
        AppHarness.openLink("com.lorbebex.android:/login?resetCode=" + LeagueApiServer.lastCodeSentTo("pending@example.com"));
        LoginFragment fromLink = (LoginFragment) app.getCurrentFragment();
        View reset = dialog(fromLink, "password_reset_dialog");
        // "weakwave1" is rejected on the device: the character error shows and no login follows;
        // "NewWave5678!" then passes and logs in.
        type(reset, R.id.user_login_new_password, "weakwave1");
        AppHarness.tap(reset.findViewById(R.id.user_login_reset_password_submit));
        AppHarness.advance(1000);
        assertNull("a password that breaks the rules is not sent", UserSession.restoreSession(app));
        assertEquals(app.getString(R.string.user_signup_reset_password_character_error),
                ((TextView) reset.findViewById(R.id.user_login_reset_password_error_label)).getText().toString());

        type(reset, R.id.user_login_new_password, "NewWave5678!");
        AppHarness.tap(reset.findViewById(R.id.user_login_reset_password_submit));
        assertTrue(homeAs("pending@example.com"));
    }

    @Test
    public void signUpThenTheMailedActivationLinkLogsTheNewUserIn() {
        // nanoTime makes the address unique on each run, so the server has never registered it.
        String email = "new" + System.nanoTime() + "@example.com";
        RegwallFragment welcome = welcome();
        tapText("Sign up");
        View form = dialog(welcome, "signup_dialog");
        type(form, R.id.user_login_signup_email, email);
        type(form, R.id.user_login_signup_first_name, "Nia");
        type(form, R.id.user_login_signup_last_name, "Wave");
        type(form, R.id.user_login_signup_password, "Swell2024!");
        ((CheckBox) form.findViewById(R.id.tos_checkbox)).setChecked(true);
        AppHarness.tap(form.findViewById(R.id.user_login_signup_submit));

        // Signup alone logs the new user in, and the server has recorded an activation code for
        // the address.
        assertTrue(homeAs(email));
        String code = LeagueApiServer.lastCodeSentTo(email);
        assertNotNull(code);
        // Logging out first means the final home screen can only come from the activation link's
        // own login.
        UserSession.restoreSession(app).logout(app, true);

        AppHarness.openLink("com.lorbebex.android:/activate?confirmCode=" + code);
        assertTrue(homeAs(email));
    }

    @Test
    public void unknownActivationCodeKeepsTheLoginScreen() {
        // An unknown code must leave no session and keep the LoginFragment on screen after 2 s.
        AppHarness.openLink("com.lorbebex.android:/activate?confirmCode=NOT-A-CODE");
        AppHarness.advance(2000);

        assertNull(UserSession.restoreSession(app));
        assertTrue(app.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void facebookSignInStartsTheFacebookLoginScreen() {
        RegwallFragment welcome = welcome();
        tapText("Log in");
        AppHarness.tap(dialog(welcome, "login_dialog").findViewById(R.id.user_login_button_facebook));
        AppHarness.advance(500);

        // Robolectric records the started intent without running it, so only the target class is
        // checked, and no session results.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the Facebook SDK's login screen was not started", started);
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
        assertNull(UserSession.restoreSession(app));
    }

    @Test
    public void refusedGoogleSignInShowsTheErrorAndStaysLoggedOut() {
        RegwallFragment welcome = welcome();
        tapText("Log in");
        // The dialog is cast to LoginFragment2 so its token callback can be called directly,
        // without the account picker.
        LoginFragment2 form = (LoginFragment2) welcome.getChildFragmentManager().findFragmentByTag("login_dialog");
        // What the Google credential flow hands on once the user picked an account.
        form.onTokenReceived("google-id-token");

        // lastToast reads both plain toasts and the custom error layout; the server refuses the
        // token, so the social-login error text must appear.
        assertTrue(until(() -> app.getString(R.string.user_login_social_login_error).equals(lastToast()), 10000));
        assertNull(UserSession.restoreSession(app));
        assertTrue(app.getCurrentFragment() instanceof RegwallFragment);
    }
}
