/*
 * Opens content item 204 as a guest and checks that the current player is an EmbedVideoPlayer. Its
 * web view, the first child of the embed container, must load the embed page from the local server
 * that pointAtStandIns reports.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.fragments.HomeFragmentTest;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.VideoPlayer;
import start.AppHarness;

/** C7: a video whose provider is "embed", opened as a content item, plays in the embedded web player, which loads the embed page. */
@RunWith(RobolectricTestRunner.class)
public class EmbedVideoPlayerTest {

    @Test
    public void embedVideoLoadsItsPageInTheWebPlayer() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.openContent(app, "204");
        String page = "http://127.0.0.1:" + AppHarness.pointAtStandIns() + "/web/embed/204";
        ViewGroup container = app.findViewById(R.id.embed_video_player_container);
        WebView web = (WebView) container.getChildAt(0);
        // The page loads asynchronously, so the test waits up to ten seconds for the web view's
        // last loaded URL.
        assertTrue(HomeFragmentTest.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 10000));
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(player instanceof EmbedVideoPlayer);
        // The player's video id is the full page URL, not the bare 204.
        assertEquals(page, player.getVideoId());
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
