/*
 * Exercises the schedule, event, round, wave-score, forecast, news, rankings and athlete screens.
 * Each test starts from a fresh logged-out launch. It reaches a screen in one of three ways: a
 * drawer item, an app link, or a fragment shown directly with string arguments through open. Most
 * checks poll with AppHarness.until and scroll a list step by step, because only the rows on
 * screen exist as views. touchOnTop and topAt make sure a view really lies on top at its centre
 * before a finger touches it. wholeOnScreen checks that nothing of a view is clipped. Failure
 * messages carry AppHarness.describe's dump of the screen.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.AppHarness.until;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.FavoriteAthletes;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/**
 * The event and athlete screens (E1-E7, F1, F2), reached from the drawer or opened with the
 * arguments their callers give after the launcher's start, show what the league API stand-in
 * holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Set anew before every test by start, so no screen state carries over between tests.
     */
    private SingleActivity app;

    @Before
    public void start() throws Exception {
        app = AppHarness.launchLoggedOut();
    }

    /**
     * The arguments alternate key and value; open(x, "eventId", "e1", "roundId", "e1-r2") gives a
     * bundle with two strings. An odd count throws ArrayIndexOutOfBoundsException at args[i + 1].
     */
    private void open(SingleActivityFragment screen, String... args) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        // The arguments are set before the fragment is shown, so the screen can read them when it
        // starts.
        screen.setArguments(bundle);
        app.showFragment(screen);
    }

    private void assertShows(String text) {
        // The whole decor view is searched for up to 15 s, which leaves time for the screen's API
        // calls to answer.
        assertTrue("no \"" + text + "\" in\n" + AppHarness.describe(app), until(
                () -> AppHarness.findText(app.getWindow().getDecorView(), text) != null, 15000));
    }

    /**
     * Touches the view with a finger once it lies on top at its middle, as a user waits for a
     * passing message (such as the player's snackbar) to go.
     */
    private void touchOnTop(View view) {
        // Polls for up to 10 s, because a view can be covered for a while by something passing
        // over it.
        assertTrue(AppHarness.describe(app), until(() -> {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The test point is the view's centre in window coordinates. A view at (40, 100) sized
            // 200 by 80 is tested at (140, 140).
            return topAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) == view;
        }, 10000));
        AppHarness.touch(view);
    }

    /** The deepest shown view at the point in the window, last child first, as a touch finds it. */
    private static View topAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // An invisible view, or one the point misses, yields null. Right and bottom edges are
        // exclusive, so x == left + width lies outside.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Children are tried from last to first because later children draw over earlier ones. For
        // a non-ViewGroup the index starts at -1, so the loop is skipped.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View top = topAt(((ViewGroup) view).getChildAt(i), x, y);
            if (top != null) {
                return top;
            }
        }
        // No child holds the point, so this view is the deepest one under it.
        return view;
    }

    /** Whether the view has a size and nothing of it is cut off by its list or the window. */
    private static boolean wholeOnScreen(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view shows; otherwise the shown
        // rectangle matches the view's full size only when no edge is cut.
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    @Test
    public void drawerEventsListsThisMonthsEvents() {
        assertNotNull("no \"Bell Point Classic Week\" in the schedule", jointEventRowOfTheSchedule());
    }

    /** The schedule from the drawer, scrolled down to the Bell Point joint event's row (or null). */
    private View jointEventRowOfTheSchedule() {
        AppHarness.tap(app.findViewById(R.id.drawer_item_events));
        // The check also waits for the fragment's view, because findList needs it.
        assertTrue(until(() -> app.getCurrentFragment() instanceof ScheduleFragment && app.getCurrentFragment().getView() != null, 5000));
        RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
        // The month's events follow the filter rows: scroll down to them as a user would. The two
        // Bell Point contests show as their joint event.
        until(() -> {
            // Scrolls 200 px each poll. The result of until is not checked here, so on timeout the
            // method returns null, as documented.
            list.scrollBy(0, 200);
            return AppHarness.findText(list, "Bell Point Classic Week") != null;
        }, 15000);
        return AppHarness.findText(list, "Bell Point Classic Week");
    }

    @Test
    public void yearlyScheduleNamesTheTourEvents() {
        // The consent banner lies over the screens, so it is answered before any finger touches a
        // view.
        HomeFragmentTest.acceptCookies(app);
        AppHarness.tap(app.findViewById(R.id.drawer_item_events));
        assertTrue(until(() -> app.getCurrentFragment() instanceof ScheduleFragment && app.getCurrentFragment().getView() != null, 5000));
        RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
        assertTrue(until(() -> AppHarness.findText(list, "Yearly") != null, 5000));
        // Yearly and Monthly sit side by side, and a finger on Yearly reaches Yearly.
        View yearly = AppHarness.findText(list, "Yearly");
        View monthly = AppHarness.findText(list, "Monthly");
        // An equal top and Yearly's right edge at or before Monthly's left mean the two sit in one
        // row without overlapping, so a touch on Yearly cannot land on Monthly.
        assertEquals(yearly.getTop(), monthly.getTop());
        assertTrue(yearly.getRight() <= monthly.getLeft());
        AppHarness.touch(yearly);
        assertShowsATourEventOfTheYear(list);
    }

    /** The year's single events show by name: the Banzai Masters or the Supertubes Pro, whichever falls in this year. */
    private void assertShowsATourEventOfTheYear(RecyclerView list) {
        assertTrue(AppHarness.describe(app), until(() -> {
            list.scrollBy(0, 200);
            // Either name passes, because which single event falls in the current year depends on
            // the date the test runs.
            return AppHarness.findText(list, "Banzai Masters") != null || AppHarness.findText(list, "Supertubes Pro") != null;
        }, 15000));
    }

    @Test
    public void homeFullScheduleShowsTheTourEventsOfTheYear() {
        HomeFragmentTest.acceptCookies(app);
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Continue as guest"));
        // Home's event strip opens the schedule filtered by the featured event's joint tour, yearly, at a finger's touch.
        AppHarness.touch(HomeFragmentTest.waitForText(app, "Full schedule"));
        assertTrue(until(() -> app.getCurrentFragment() instanceof ScheduleFragment && app.getCurrentFragment().getView() != null, 5000));
        RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
        assertShowsATourEventOfTheYear(list);
    }

    @Test
    public void monthlyScheduleEndsAtDecember() {
        AppHarness.tap(app.findViewById(R.id.drawer_item_events));
        assertTrue(until(() -> app.getCurrentFragment() instanceof ScheduleFragment && app.getCurrentFragment().getView() != null, 5000));
        assertShows("Monthly");
        AppHarness.tap(AppHarness.findText(app.getCurrentFragment().getView(), "Monthly"));
        assertShows("December");
        RecyclerView months = app.findViewById(R.id.schedule_months_recycler_view);
        // Jumping to the last adapter position, then letting 500 ms pass for layout, puts the
        // final month at the bottom; the last laid-out child must then be December.
        months.scrollToPosition(months.getAdapter().getItemCount() - 1);
        AppHarness.advance(500);
        assertNotNull(AppHarness.describe(app), AppHarness.findText(months.getChildAt(months.getChildCount() - 1), "December"));
    }

    @Test
    public void jointEventOfTheScheduleShowsItsStatusRoundsAndNews() {
        AppHarness.tap(jointEventRowOfTheSchedule());
        // The live joint event asks how to watch it; its results are its page.
        AppHarness.touch(AppHarness.waitForTextInWindows(app, "See results"));
        assertTrue(until(() -> app.getCurrentFragment() instanceof JointEventFragment, 5000));
        assertShows("Competition is ON: Round 1 heat 2 in the water");
        // The streamed event's watch-live row says so, with a height a finger can touch.
        View watchLive = app.findViewById(R.id.event_watch_live_cta);
        // findText returning the row itself means the label is the row view, so the whole row with
        // its nonzero height is the touch target.
        assertTrue(watchLive.getHeight() > 0 && AppHarness.findText(watchLive, "Watch live") == watchLive);
        // The featured (men's) event's rounds, then the joint event's news.
        scrollTo(R.id.joint_event_listview, "Final");
        scrollTo(R.id.joint_event_listview, "Bell Point day 1 highlights");
    }

    /** Scrolls the current screen's list down, as a user would, until it shows the text. */
    private void scrollTo(int listId, String text) {
        assertTrue("no \"" + text + "\" in\n" + AppHarness.describe(app), until(() -> {
            // The list is looked up again on every poll, as the screen can still be swapping; a
            // missing list just fails that poll until the timeout.
            AbsListView list = app.getCurrentFragment().getView().findViewById(listId);
            if (list != null) {
                list.scrollListBy(100);
            }
            return list != null && AppHarness.findText(list, text) != null;
        }, 15000));
    }

    @Test
    public void eventLinkOpensTheEventPageWithItsResults() {
        AppHarness.openLink("com.lorbebex.android:/event/e1");
        // The status ribbon shows the finished event's status, the list its results and media sections.
        assertShows("over");
        // Both texts are checked on the decor view, so they pass whether they show in the ribbon
        // or in the list.
        assertShows("Results");
        scrollTo(R.id.event_listview, "Videos");
    }

    @Test
    public void liveEventPageListsItsRoundsForecastAndVideos() {
        AppHarness.openLink("com.lorbebex.android:/event/e2");
        // Live event e2's ribbon reads "on", as finished e1's read "over".
        assertShows("on");
        // Below the live heat: the rounds by name, the venue's forecast and the event's videos.
        scrollTo(R.id.event_listview, "Final");
        scrollTo(R.id.event_listview, "Solid swell building");
        scrollTo(R.id.event_listview, "Bell Point day 1 highlights");
    }

    @Test
    public void liveEventLanguageIconOffersTheBroadcastsLanguages() {
        HomeFragmentTest.acceptCookies(app);
        AppHarness.openLink("com.lorbebex.android:/event/e2");
        // The language label shows up first, which confirms the ribbon has bound before its icon
        // is touched.
        assertShows("EN");
        // A finger on the broadcast's language, at the end of the status ribbon under the video.
        touchOnTop(app.findViewById(R.id.event_status_ribbon_language_icon));
        // The option text is checked in the describe dump, which covers the language choices
        // wherever they show.
        assertTrue(AppHarness.describe(app), until(() -> AppHarness.describe(app).contains("Portugues"), 5000));
    }

    @Test
    public void roundShowsItsHeatsAthletes() {
        HomeFragmentTest.acceptCookies(app);
        // The round screen is shown directly with the ids its callers pass, so no navigation is
        // needed.
        open(new EventRoundFragment(), "eventId", "e1", "roundId", "e1-r2");
        assertShows("Kai Mahoe");
        // A finger on the finished heat's eye reveals its scores, the heat's average among them.
        touchOnTop(app.findViewById(R.id.event_finished_heat_spoiler_toggle));
        // The average score view is looked up afresh and must become shown only after the toggle
        // is touched.
        assertTrue(until(() -> app.findViewById(R.id.event_finished_heat_avg_wave_score).isShown(), 5000));
    }

    @Test
    public void roundWithAHeatInProgressShowsIt() {
        open(new EventRoundFragment(), "eventId", "e2", "roundId", "e2-r1");
        // Below the finished heat and its eye: scrolled down to it as a user would.
        scrollTo(R.id.event_round_listview, "In progress");
    }

    @Test
    public void liveHeatsAthleteOpensTheWaveScoresOfItsHeat() {
        HomeFragmentTest.acceptCookies(app);
        AppHarness.openLink("com.lorbebex.android:/event/e2");
        assertShows("Tiago Mendes");
        // A finger on the live heat's athlete row, below the video and its status ribbon.
        touchOnTop(AppHarness.findText(app.getWindow().getDecorView(), "Tiago Mendes"));
        assertTrue(until(() -> app.getCurrentFragment() instanceof WaveScoresFragment, 5000));
        assertShows("Heat 2");
        // Tiago's singlet in that heat is white, and the header shows it so, whole on screen.
        View athlete = app.findViewById(R.id.athlete_image);
        // The background is cast to ColorDrawable, so any other drawable fails with
        // ClassCastException rather than a mismatch.
        assertEquals(Color.WHITE, ((ColorDrawable) athlete.getBackground()).getColor());
        assertTrue(wholeOnScreen(athlete));
    }

    @Test
    public void waveScoresShowEachJudgesScore() {
        open(new WaveScoresFragment(), "waveId", "h3-a1-1", "athleteFirstName", "Kai");
        // Both the first and the last judge's scores are checked, so the full set of rows is
        // bound.
        assertShows("8.83");
        assertShows("9.20");
        // The last judge's row is on screen below the wave's header.
        assertTrue(wholeOnScreen(AppHarness.findText(app.getWindow().getDecorView(), "9.20")));
    }

    @Test
    public void forecastShowsTheVenuesForecast() {
        HomeFragmentTest.acceptCookies(app);
        AppHarness.openLink("com.lorbebex.android:/event/e2");
        assertShows("on");
        // Scrolled down to the forecast's "see forecast" button, whole on screen, a finger on it opens the forecast.
        assertTrue(AppHarness.describe(app), until(() -> {
            AbsListView list = app.findViewById(R.id.event_listview);
            // Scrolls only 50 px per poll, so the button is caught whole on screen rather than
            // scrolled past in one step.
            list.scrollListBy(50);
            View button = list.findViewById(R.id.see_forecast_button);
            return button != null && wholeOnScreen(button);
        }, 15000));
        touchOnTop(app.findViewById(R.id.see_forecast_button));
        assertTrue(until(() -> app.getCurrentFragment() instanceof EventForecastFragment, 5000));
        assertShows("Solid swell building");
    }

    @Test
    public void eventNewsListsItsArticles() {
        // The news screen is opened with the event as its object type and id, as an event screen
        // would pass them.
        open(new ContentArticlesFragment(), "objectType", "Event", "objectId", "e1");
        assertShows("Mahoe wins the Banzai Masters");
    }

    /** The drawer's rankings, and the row (rank, name, points, prize money, star) of the athlete named. */
    private View rankingsRowOf(String name) {
        AppHarness.tap(app.findViewById(R.id.drawer_item_rankings));
        assertShows(name);
        View row = AppHarness.findText(app.getWindow().getDecorView(), name);
        // The name's text view sits directly in the row, so its parent is the row that holds the
        // rank, points and star.
        return (View) row.getParent();
    }

    @Test
    public void drawerRankingsRowOpensItsAthlete() {
        AppHarness.tap(rankingsRowOf("Kai Mahoe"));
        assertTrue(until(() -> app.getCurrentFragment() instanceof AthleteFragment, 5000));
        assertEquals("a1", app.getCurrentFragment().getArguments().getString("athleteId"));
    }

    @Test
    public void rankingsSpinnersTakeAFingerAndPickTheTourAndGender() {
        HomeFragmentTest.acceptCookies(app);
        // Two parents above the row is the page that holds both spinners.
        View page = (View) rankingsRowOf("Kai Mahoe").getParent().getParent();
        // The tour spinner offers the tour's rankings; the gender spinner's Women shows the women's.
        pick(page, R.id.tour_rankings_athlete_spinner, "CT Men");
        pick(page, R.id.tour_rankings_stage_spinner, "Women");
        assertShows("Maya Rivers");
    }

    /** Touches the page's spinner with a finger, then the choice showing the text in the list it opens. */
    private void pick(View page, int spinner, String text) {
        AppHarness.touch(page.findViewById(spinner));
        List<View> windows = AppHarness.windows(app);
        // Touching a spinner opens its choices in a new window, so the choice is searched only in
        // the newest window, and only when more than one window exists.
        View choice = windows.size() > 1 ? AppHarness.findText(windows.get(windows.size() - 1), text) : null;
        assertNotNull("no choice \"" + text + "\" in\n" + AppHarness.describe(app), choice);
        AppHarness.touch(choice);
        // Lets 500 ms pass so the selection's reload can start before the next check.
        AppHarness.advance(500);
    }

    @Test
    public void rankingsStarFollowsTheAthlete() {
        HomeFragmentTest.acceptCookies(app);
        // Following an athlete needs a logged-in account.
        NotificationSettingsTest.logIn(app, "admin@example.com", "admin1234");
        try {
            View star = rankingsRowOf("Hugo Lacaze").findViewById(R.id.athlete_favorite);
            AppHarness.tap(star);
            // Both the star's selected state and the stored favorites are checked, so the tap
            // changed the screen and what is kept.
            assertTrue(star.isSelected());
            assertTrue(FavoriteAthletes.isFavoriteAthleteId(app, "a6"));
        } finally {
            // Logging out in finally means later tests are not left logged in, even after a
            // failure.
            AppHarness.logOut(app);
        }
    }

    @Test
    public void athleteProfileShowsTheAthlete() {
        open(new AthleteFragment(), "athleteId", "a4");
        assertShows("Noah Kealoha");
        // The season's stats of the tour, here its points.
        assertShows("780");
    }
}
