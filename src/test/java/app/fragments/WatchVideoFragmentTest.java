package app.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import app.ui2.CastHelper;
import com.lorbebex.android.R;

import com.lorbebex.activities.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import player.VideoPlayer;
import start.AppHarness;

/** C3: a clip of Home's "Top videos" playlist opens the video screen, which plays that clip in the app's player and lists the rest of the playlist; C8: its cast button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class WatchVideoFragmentTest {

    @Test
    public void playlistClipOpensInThePlayer() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        openTopVideosClip(app);
        HomeFragmentTest.waitForText(app, "Rivers: perfect 10 at Banzai");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(() -> "vid2".equals(player.getVideoId()), 10000));
        assertTrue(HomeFragmentTest.waitFor(player::isPlaying, 10000));
        // C8: the screen carries the cast button; the cast framework finds no device here, so the
        // clip stays on the app's own player.
        MenuItem cast = app.getOptionsMenu().findItem(R.id.media_route_menu_item);
        assertTrue(cast.isVisible() && MenuItemCompat.getActionProvider(cast) instanceof MediaRouteActionProvider);
        assertFalse(CastHelper.isConnected());
        assertTrue(player.isPlaying());
    }

    /** Taps the first clip of Home's "Top videos" playlist (Home's carousel above may show it too) and waits for the video screen. */
    public static void openTopVideosClip(SingleActivity app) {
        View section = (View) HomeFragmentTest.waitForHomeText(app, "Top videos").getParent();
        AppHarness.tap(AppHarness.findText(section, "Best waves of the opening day at Bell Point."));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof WatchVideoFragment, 10000));
    }
}
