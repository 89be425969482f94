/*
 * Checks FavoriteAthletes.addAthlete against the server in three cases: logged in and accepted,
 * logged in and refused, and logged out from the athlete page. Each test launches logged out, and
 * start also calls logout so no session is left over; @After logs out again. login signs in one
 * fixed user through the app component and waits for either answer. follow wraps addAthlete's
 * callback into a one-element array that the test polls for "success" or "error". The logged-out
 * case instead drives the options menu and the login form.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.AppHarness.until;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.HttpRequests;
import app.fragments.AthleteFragment;
import app.fragments.LoginFragment;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/**
 * Following an athlete (F3) from FavoriteAthletes, as the athlete views call it: logged out, the athlete
 * page's follow opens the login screen for source 3 and follows once logged in there; logged in it reaches the server,
 * and a refusal rolls the local follow back.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAthleteTest {

    private SingleActivity app;

    @Before
    public void start() throws Exception {
        app = AppHarness.launchLoggedOut();
        // The @After method is reused here as a plain step to clear any session before the test
        // begins.
        logout();
    }

    @After
    public void logout() {
        AppHarness.logOut(app);
    }

    private void login() {
        // A one-element array because the lambdas may capture only effectively final locals; the
        // callback writes into it.
        boolean[] done = {false};
        AspApplication.getInstance().getAppComponent().login("surfer@example.com", "wave1234",
                new HttpRequests.ResponseCallbacks<>(response -> {
                    // The session is recorded only on success, but done is set on error too, so
                    // the wait ends either way and a failed login shows up in later assertions.
                    UserSession.login(false);
                    done[0] = true;
                }, error -> done[0] = true));
        assertTrue(until(() -> done[0], 10000));
    }

    private static String[] follow(SingleActivity app, String athleteId) {
        // Stays null until one of the callbacks runs; follow returns at once and the caller polls
        // the array.
        String[] result = {null};
        FavoriteAthletes.addAthlete(app, athleteId, true, new FavoriteAthletes.FavoriteCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        });
        return result;
    }

    @Test
    public void loggedInFollowReachesTheServer() {
        login();
        String[] result = follow(app, "a2");

        assertTrue(until(() -> result[0] != null, 10000));
        assertEquals("success", result[0]);
        // Once the server accepts, the athlete is also stored as followed on the device.
        assertTrue(FavoriteAthletes.isFavoriteAthleteId(app, "a2"));
    }

    @Test
    public void loggedOutFollowLogsInThenFollowsAndOpensTheAthlete() {
        // The follow item of the athlete's page, the login screen then on top of that page.
        AppHarness.openLink("com.lorbebex.android:/athlete/a3");
        // The menu item is polled for as well as the fragment, because performIdentifierAction
        // below needs that item to be in the menu.
        assertTrue(until(() -> app.getCurrentFragment() instanceof AthleteFragment && app.getOptionsMenu().findItem(R.id.athlete_favorite) != null, 10000));
        app.getOptionsMenu().performIdentifierAction(R.id.athlete_favorite, 0);
        // Half a second lets the navigation caused by the menu action run before the current
        // fragment is checked without polling.
        AppHarness.advance(500);

        assertTrue(app.getCurrentFragment() instanceof LoginFragment);
        LoginFragment login = (LoginFragment) app.getCurrentFragment();
        assertEquals(3, login.getArguments().getInt("source"));
        // Nothing is followed before the login.
        assertFalse(FavoriteAthletes.isFavoriteAthleteId(app, "a3"));

        assertTrue(until(() -> login.getView() != null, 5000));
        AppHarness.tap(login.getView().findViewById(R.id.user_login_login));
        // The login form is a child DialogFragment of LoginFragment, found by its "login_dialog"
        // tag.
        assertTrue(until(() -> login.getChildFragmentManager().findFragmentByTag("login_dialog") != null, 3000));
        View form = ((DialogFragment) login.getChildFragmentManager().findFragmentByTag("login_dialog")).getView();
        ((TextView) form.findViewById(R.id.user_login_login_email)).setText("surfer@example.com");
        ((TextView) form.findViewById(R.id.user_login_login_password)).setText("wave1234");
        AppHarness.tap(form.findViewById(R.id.user_login_login_submit));

        // After the submit the app returns to the athlete page for a3, and the follow asked for
        // before the login is now stored.
        assertTrue(until(() -> app.getCurrentFragment() instanceof AthleteFragment, 15000));
        assertEquals("a3", app.getCurrentFragment().getArguments().getString("athleteId"));
        assertTrue(FavoriteAthletes.isFavoriteAthleteId(app, "a3"));
    }

    @Test
    public void refusedFollowIsRolledBack() {
        login();
        // An id the server does not know is refused, so onError runs.
        String[] result = follow(app, "no-such-athlete");

        assertTrue(until(() -> result[0] != null, 10000));
        assertEquals("error", result[0]);
        // The local follow is rolled back after the refusal, so the id is not stored as followed.
        assertFalse(FavoriteAthletes.isFavoriteAthleteId(app, "no-such-athlete"));
    }
}
