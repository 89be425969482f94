package app.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.content.UserSession;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import start.AppHarness;

/**
 * The event and athlete screens (E1, E2, E4-E7, F1, F2), reached from the drawer or opened with the
 * arguments their callers give after the launcher's start, show what the league API stand-in
 * holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    private SingleActivity app;

    @Before
    public void start() throws Exception {
        // Robolectric's media player plays only sources it is told of: any video here is a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.err.println("UNCAUGHT in " + t.getName() + ": " + e));
        // A session left by an earlier test's late answers would start this one logged in.
        UserSession left = UserSession.restoreSession(RuntimeEnvironment.getApplication());
        if (left != null) {
            left.logout(RuntimeEnvironment.getApplication(), true);
        }
        app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the app, its clock moving on, until done or the time is up. */
    private static boolean until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            AppHarness.advance(100);
        }
        return true;
    }

    private void open(SingleActivityFragment screen, String... args) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        screen.setArguments(bundle);
        app.showFragment(screen);
    }

    private void assertShows(String text) {
        assertTrue("no \"" + text + "\" in\n" + AppHarness.describe(app), until(
                () -> AppHarness.findText(app.getWindow().getDecorView(), text) != null, 15000));
    }

    @Test
    public void drawerEventsListsThisMonthsEvents() {
        AppHarness.tap(app.findViewById(R.id.drawer_item_events));
        assertTrue(until(() -> app.getCurrentFragment() instanceof ScheduleFragment && app.getCurrentFragment().getView() != null, 5000));
        RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
        // The month's events follow the filter rows: scroll down to them as a user would. The two
        // Bell Point contests show as their joint event.
        assertTrue("no \"Bell Point Classic Week\" in the schedule", until(() -> {
            list.scrollBy(0, 200);
            return AppHarness.findText(list, "Bell Point Classic Week") != null;
        }, 15000));
    }

    @Test
    public void eventLinkOpensTheEventPageWithItsResults() {
        AppHarness.openLink("com.lorbebex.android:/event/e1");
        // The status ribbon shows the finished event's status, the list its media sections.
        assertShows("over");
        assertShows("Videos");
    }

    @Test
    public void roundShowsItsHeatsAthletes() {
        open(new EventRoundFragment(), "eventId", "e1", "roundId", "e1-r2");
        assertShows("Kai Mahoe");
    }

    @Test
    public void waveScoresShowEachJudgesScore() {
        open(new WaveScoresFragment(), "waveId", "h3-a1-1", "athleteFirstName", "Kai");
        assertShows("8.83");
        assertShows("9.20");
    }

    @Test
    public void forecastShowsTheVenuesForecast() {
        open(new EventForecastFragment(), "eventId", "e2");
        assertShows("Solid swell building");
    }

    @Test
    public void eventNewsListsItsArticles() {
        open(new ContentArticlesFragment(), "objectType", "Event", "objectId", "e1");
        assertShows("Mahoe wins the Banzai Masters");
    }

    @Test
    public void drawerRankingsListTheTourLeaders() {
        AppHarness.tap(app.findViewById(R.id.drawer_item_rankings));
        assertShows("1. Kai Mahoe");
    }

    @Test
    public void athleteProfileShowsTheAthlete() {
        open(new AthleteFragment(), "athleteId", "a1");
        assertShows("Kai Mahoe");
    }
}
