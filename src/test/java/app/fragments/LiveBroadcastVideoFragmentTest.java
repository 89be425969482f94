package app.fragments;

import static org.junit.Assert.assertTrue;


import com.lorbebex.activities.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.VideoPlayer;
import start.AppHarness;

/** C4: a live video tied to no event, opened as a content item, hands on to the live video screen: its header and its stream. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastVideoFragmentTest {

    @Test
    public void liveVideoWithoutEventPlaysUnderItsHeader() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.openContent(app, "302");
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LiveBroadcastVideoFragment, 10000));
        HomeFragmentTest.waitForText(app, "Morning surf report");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(() -> player.isPlaying() && "live-show-en".equals(player.getVideoId()), 10000));
    }
}
