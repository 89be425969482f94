/*
 * Drives the app under Robolectric from a guest launch into LiveBroadcastEventFragment and checks
 * what it lays out, plays and opens. Three tests share one path: openFromTheWatchLanding launches
 * as a guest, taps the drawer's watch item, taps a card found by its text and waits until the
 * broadcast fragment is current. The last test instead builds the destination fragment for content
 * 904 itself, as a hub card would. Every check polls through HomeFragmentTest.waitFor or
 * waitForText with a timeout, so loading and playback may finish at any point within it.
 */
package app.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.content.Content;
import app.fragments.HomeFragmentTest;
import app.ui2.ContentCardBinder;
import com.android.volley.toolbox.NetworkImageView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import player.VideoPlayer;
import start.AppHarness;

/**
 * C5: the live card of the watch landing opens the event's broadcast: its English stream plays above
 * the heat sheet from the league API, whose athlete rows show their headshots as images, and the
 * language chooser switches to the Portuguese stream. "See all" opens the heat sheet. A replay card opens its
 * event's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LiveBroadcastEventFragmentTest {

    /**
     * The playing state and the "live-en" id are polled together for up to ten seconds, so the
     * English stream has to be both chosen and started.
     */
    @Test
    public void liveCardOpensTheBroadcastWithItsHeats() throws Exception {
        // The live card's call to action, which the card takes.
        SingleActivity app = openFromTheWatchLanding("Watch live");
        HomeFragmentTest.waitForText(app, "Championship Tour · Event 2");
        // The name's view is kept because its parent row also holds the headshot read below.
        View name = HomeFragmentTest.waitForText(app, "Tiago Mendes");
        HomeFragmentTest.waitForText(app, "9.25");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(() -> player.isPlaying() && "live-en".equals(player.getVideoId()), 10000));
        // The row's first view is the headshot (the image view keeps its address in mUrl); no
        // image address or flag shows as text.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        // mUrl is private, so it is read by reflection; setAccessible is needed or get throws
        // IllegalAccessException.
        url.setAccessible(true);
        // Child 0 of the name's row is taken as the headshot; if that child is not a
        // NetworkImageView, Field.get throws IllegalArgumentException instead of failing the
        // assertion.
        String headshot = (String) url.get(((ViewGroup) name.getParent()).getChildAt(0));
        assertTrue(headshot, headshot.endsWith("/img/athlete-a5.png"));
        // describe gives the screen's text, which is also the failure message below. A quoted
        // "http or "false" in it would mean a raw address or boolean was bound into a text view.
        String screen = AppHarness.describe(app);
        assertFalse(screen, screen.contains("\"http") || screen.contains("\"false\""));
        // The player stands on its 16:9 area under the toolbar, no more, so a finger reaches the list below it: the live heat's
        // spoiler toggle reveals its scores, the header's share link shares the event's page, and
        // "See all" opens the heat sheet over the list; its close icon hides it.
        View container = app.findViewById(R.id.exo_video_player_container), area = app.findViewById(R.id.player_mirror);
        // Window coordinates of the player container and the player_mirror area must be equal, and
        // their heights may differ by at most one pixel of rounding. The player therefore covers
        // exactly that area and nothing below it.
        int[] playerAt = new int[2], areaAt = new int[2];
        container.getLocationInWindow(playerAt);
        area.getLocationInWindow(areaAt);
        assertArrayEquals(areaAt, playerAt);
        assertEquals(area.getHeight(), container.getHeight(), 1);
        // The spoiler toggle is the third child (index 2) of the "Round 1" title's parent, and its
        // selected state is taken as the scores being revealed.
        View spoiler = ((ViewGroup) HomeFragmentTest.waitForText(app, "Round 1").getParent()).getChildAt(2);
        AppHarness.touch(spoiler);
        assertTrue(HomeFragmentTest.waitFor(spoiler::isSelected, 5000));
        AppHarness.touch(app.findViewById(R.id.watch_event_header_sponsor_link));
        // The share link starts a chooser, and the intent to share travels inside it as
        // EXTRA_INTENT, so the link is read from that inner intent's EXTRA_TEXT and must end in
        // the event id e2.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/events/e2"));
        // The sheet is looked up before "See all" is touched so its visibility can be polled:
        // VISIBLE after the touch, GONE after its close icon.
        View sheet = app.findViewById(R.id.include_watch_heat_sheet);
        AppHarness.touch(HomeFragmentTest.waitForText(app, "See all"));
        assertTrue(HomeFragmentTest.waitFor(() -> sheet.getVisibility() == View.VISIBLE, 5000));
        AppHarness.touch(sheet.findViewById(R.id.heat_sheet_icon));
        assertTrue(HomeFragmentTest.waitFor(() -> sheet.getVisibility() == View.GONE, 5000));

        // The "English" label opens a list dialog, and clickOnItem(1) picks its second entry. The
        // current player must then switch to the "live-pt" id.
        AppHarness.tap(HomeFragmentTest.waitForText(app, "English"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(HomeFragmentTest.waitFor(() -> "live-pt".equals(app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT).getVideoId()), 10000));
    }

    /** "See all" opens the heat sheet with its tabs over the heats of the chosen tab (Men), each heat laid out as a card. */
    @Test
    public void seeAllShowsTheSheetsTabsAndTheChosenTabsHeats() throws Exception {
        SingleActivity app = openFromTheWatchLanding("Watch live");
        View sheet = app.findViewById(R.id.include_watch_heat_sheet);
        AppHarness.touch(HomeFragmentTest.waitForText(app, "See all"));
        // Both the tab label and an athlete of the Men tab must be visible on screen before
        // positions are measured.
        assertTrue(HomeFragmentTest.waitFor(() -> onScreen(sheet, "Women") && onScreen(sheet, "Liam Carver"), 5000));
        // The heat card lays out its children: the athlete stands below the heat's title, the score beside the name.
        int[] title = new int[2], name = new int[2], score = new int[2];
        AppHarness.findText(sheet, "Round 1").getLocationOnScreen(title);
        AppHarness.findText(sheet, "Liam Carver").getLocationOnScreen(name);
        AppHarness.findText(sheet, "13.50").getLocationOnScreen(score);
        // Screen coordinates: a larger y puts the name below the title, and a larger x puts the
        // score to the right of the name. For example, a title at y 400 and a name at y 460 pass,
        // while a name at y 400 fails.
        assertTrue(name[1] > title[1] && score[0] > name[0]);
    }

    @Test
    public void replayCardOpensItsEventsBroadcast() throws Exception {
        SingleActivity app = openFromTheWatchLanding("Banzai Masters final replay");
        // The eventId argument is checked at once, before the fragment's content loads, so the
        // replay card must pass "e1" itself.
        assertEquals("e1", app.getCurrentFragment().getArguments().getString("eventId"));
        HomeFragmentTest.waitForText(app, "Banzai Masters");
        // It plays the replay, at the heat it is of.
        assertTrue(HomeFragmentTest.waitFor(() -> "vid1".equals(app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT).getVideoId()), 10000));
    }

    /**
     * The live event's card in a hub (904, opened as a hub card opens it): "Watch replay" asks how
     * to watch, and "Watch day 1" plays that day's first heat replay, h4's.
     */
    @Test
    public void eventCardsWatchDayPlaysTheDaysFirstHeatReplay() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(app.findViewById(R.id.drawer_item_wsl_watch));
        // The tap on the watch item only starts loading, so the test polls for up to twenty
        // seconds until Content("904") reports a content type before building its destination
        // fragment.
        assertTrue(HomeFragmentTest.waitFor(() -> new Content("904").getContentType() != null, 20000));
        app.showFragment(ContentCardBinder.createDestinationFragment(app, new Content("904")));
        AppHarness.touch(HomeFragmentTest.waitForText(app, "Watch replay"));
        // waitForTextInWindows searches beyond the activity's own window, because "Watch day 1"
        // appears in what "Watch replay" opens.
        AppHarness.touch(AppHarness.waitForTextInWindows(app, "Watch day 1"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastEventFragment, 10000));
        // "vid4" is expected as the first heat replay of day 1, the h4 replay named in the test's
        // doc.
        assertTrue(HomeFragmentTest.waitFor(() -> "vid4".equals(app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT).getVideoId()), 10000));
    }

    /** Whether the sheet shows the text on the screen, inside its own bounds. */
    private static boolean onScreen(View sheet, String text) {
        // findText returns null when no view shows the text, and getGlobalVisibleRect is false
        // when the view has no visible part, so a view that is laid out but hidden or clipped away
        // counts as not on screen.
        View view = AppHarness.findText(sheet, text);
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    /** Opens the watch landing from the drawer and taps the text on a card, which opens the event's broadcast. */
    private static SingleActivity openFromTheWatchLanding(String card) throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(app.findViewById(R.id.drawer_item_wsl_watch));
        AppHarness.tap(HomeFragmentTest.waitForText(app, card));
        // Fails with an assertion if the broadcast fragment is not current within ten seconds;
        // otherwise the returned activity is already on it.
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastEventFragment, 10000));
        return app;
    }
}
