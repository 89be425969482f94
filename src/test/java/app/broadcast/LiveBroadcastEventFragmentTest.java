package app.broadcast;

import static org.junit.Assert.assertTrue;

import app.fragments.HomeFragmentTest;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import player.VideoPlayer;
import start.AppHarness;

/** C5: the live card of the watch landing opens the event's broadcast: its English stream plays above the heat sheet from the league API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LiveBroadcastEventFragmentTest {

    @Test
    public void liveCardOpensTheBroadcastWithItsHeats() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(app.findViewById(R.id.drawer_item_wsl_watch));
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Bell Point Classic live"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastEventFragment, 10000));
        HomeFragmentTest.waitForText(app, "Championship Tour · Event 2");
        HomeFragmentTest.waitForText(app, "Tiago Mendes");
        HomeFragmentTest.waitForText(app, "9.25");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(() -> player.isPlaying() && "live-en".equals(player.getVideoId()), 10000));
    }
}
