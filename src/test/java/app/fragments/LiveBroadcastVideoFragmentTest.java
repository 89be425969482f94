package app.fragments;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import player.VideoPlayer;
import start.AppHarness;

/** C4: a live video tied to no event, opened as a content item or found by the search, hands on to the live video screen: its header and its stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveBroadcastVideoFragmentTest {

    @Test
    public void liveVideoWithoutEventPlaysUnderItsHeader() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.openContent(app, "302");
        assertPlaysTheSurfReport(app);
    }

    @Test
    public void searchedLiveVideoPlaysUnderItsHeader() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
        ((EditText) app.getSupportActionBar().getCustomView().findViewById(R.id.search_query)).setText("live");
        AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Morning surf report"));
        assertPlaysTheSurfReport(app);
    }

    private static void assertPlaysTheSurfReport(SingleActivity app) {
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastVideoFragment, 10000));
        HomeFragmentTest.waitForText(app, "Morning surf report");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(() -> player.isPlaying() && "live-show-en".equals(player.getVideoId()), 10000));
    }
}
