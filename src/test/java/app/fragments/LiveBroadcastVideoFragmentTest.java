/*
 * Checks that a live video tied to no event reaches the live video screen by two routes: opening
 * it as a content item, and picking it from search results. Both routes end in
 * assertPlaysTheSurfReport, which waits for the screen, its title, and the current player
 * streaming the expected video id. The first test also compares the window positions of the title
 * and the player. The second test leaves through a deep link, comes back, and counts the headers.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import player.VideoPlayer;
import start.AppHarness;

/** C4: a live video tied to no event, opened as a content item or found by the search, hands on to the live video screen: its header (once, also back from another screen) and its stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveBroadcastVideoFragmentTest {

    @Test
    public void liveVideoWithoutEventPlaysUnderItsHeader() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.openContent(app, "302");
        assertPlaysTheSurfReport(app);
        // The header lies below the player's 16:9 area, where a finger reaches it, not under the player.
        View title = HomeFragmentTest.waitForText(app, "Morning surf report"), player = app.findViewById(R.id.exo_video_player_container);
        // getLocationInWindow fills index 0 with x and index 1 with y, and only y is compared
        // here.
        int[] titleAt = new int[2], playerAt = new int[2];
        title.getLocationInWindow(titleAt);
        player.getLocationInWindow(playerAt);
        // The title's top must sit at or below the player's bottom edge: with the player at y=0
        // and height 203, the title needs y 203 or more. A player of zero height would pass
        // trivially, so that case is ruled out first.
        assertTrue(player.getHeight() > 0 && titleAt[1] >= playerAt[1] + player.getHeight());
    }

    @Test
    public void searchedLiveVideoPlaysUnderItsHeader() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
        ((EditText) app.getSupportActionBar().getCustomView().findViewById(R.id.search_query)).setText("live");
        AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Morning surf report"));
        assertPlaysTheSurfReport(app);

        // Back from another screen, such as an athlete's that a link opens, it shows its header once.
        AppHarness.openLink("com.lorbebex.android:/athlete/a1");
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof AthleteFragment, 5000));
        app.onBackPressed();
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastVideoFragment, 5000));
        HomeFragmentTest.waitForText(app, "Morning surf report");
        ArrayList<View> headers = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. A
        // header added a second time on return would therefore raise the count to 2.
        app.getCurrentFragment().getView().findViewsWithText(headers, "Morning surf report", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, headers.size());
    }

    private static void assertPlaysTheSurfReport(SingleActivity app) {
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastVideoFragment, 10000));
        HomeFragmentTest.waitForText(app, "Morning surf report");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        // Both conditions share one wait, since the player may be playing before it holds the live
        // stream's id, or the reverse.
        assertTrue(HomeFragmentTest.waitFor(() -> player.isPlaying() && "live-show-en".equals(player.getVideoId()), 10000));
    }
}
