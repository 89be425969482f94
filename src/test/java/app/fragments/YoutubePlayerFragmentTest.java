/*
 * Robolectric test that a content item whose provider is YouTube plays in YoutubePlayerFragment.
 * First it reports an available network to the player library's connectivity callbacks so that the
 * player loads its page. Next it calls the page's JavaScript bridge methods for API-ready and
 * ready itself. Only then does it open content 205 and expect the page to be asked for the video
 * id.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.lorbebex.activities.SingleActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import player.VideoPlayer;
import start.AppHarness;

/**
 * C6: a video whose provider is "youtube", opened as a content item, plays in the app's YouTube
 * player: its iframe page is asked to load the video's id.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerFragmentTest {

    @Test
    public void youtubeVideoLoadsItsIdInTheYoutubePlayer() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        YoutubePlayerFragment youtube = (YoutubePlayerFragment) app.getSupportFragmentManager()
            .findFragmentByTag(YoutubePlayerFragment.class.getSimpleName());
        // The player's page is loaded once the device reports a network to the player's observer.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Only callbacks whose classes belong to the player library are told, and any other
            // listeners are left alone.
            if (callback.getClass().getName().startsWith("com.pierfrancescosoffritti.")) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
        AppHarness.settle(200);
        // Looked up after settling, so that the loaded page's web view is already in the
        // fragment's tree.
        WebView page = SiGamingFantasyFragmentTest.findWebView(youtube.getView());
        // No YouTube host is reachable: the iframe page's calls that say it has loaded are made here.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        // Both calls go through the object the page registered under the bridge's JavaScript
        // interface name.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        AppHarness.settle(200);

        AppHarness.openContent(app, "205");
        assertTrue(HomeFragmentTest.waitFor(() -> app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT) == youtube, 10000));
        // String.valueOf turns a null last URL into text, so the wait keeps polling instead of
        // throwing.
        assertTrue(HomeFragmentTest.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("bellPoint205"), 10000));
        assertEquals("bellPoint205", youtube.getVideoId());
        assertTrue(youtube.isContainerVisible());
    }
}
