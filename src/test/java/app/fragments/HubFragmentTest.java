/*
 * Opens a series hub through a deep link as a guest and checks that the hub screen lists the
 * series' videos. The test first waits for the content item to report a type, because the link
 * router can only route a hub it already knows. It then checks that the screen has switched, and
 * waits for two of the hub's video titles so the list has actually loaded.
 */
package app.fragments;

import static org.junit.Assert.assertTrue;

import app.content.Content;
import com.lorbebex.activities.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** C2: a link to a series hub (one without seasons) opens the hub screen with the series' videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HubFragmentTest {

    @Test
    public void seriesLinkOpensTheHubWithItsVideos() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        // Home's hub brings the series along as one of its links; the link router then knows it as a hub.
        assertTrue(HomeFragmentTest.waitFor(() -> new Content("905").getContentType() != null, 20000));
        AppHarness.openLink("com.lorbebex.android:/posts/905");
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof HubFragment, 5000));
        // Both titles must appear, so the hub has filled in its video list and not only its frame.
        HomeFragmentTest.waitForText(app, "Banzai Masters final replay");
        HomeFragmentTest.waitForText(app, "Rivers: perfect 10 at Banzai");
    }
}
