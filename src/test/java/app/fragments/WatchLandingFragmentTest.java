package app.fragments;

import static org.junit.Assert.assertTrue;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** C1: the drawer's Watch item opens the watch landing with the watch hub's sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WatchLandingFragmentTest {

    @Test
    public void drawerWatchShowsTheWatchHubSections() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(app.findViewById(R.id.drawer_item_wsl_watch));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof WatchLandingFragment, 5000));
        HomeFragmentTest.waitForText(app, "Rivers: perfect 10 at Banzai");
        HomeFragmentTest.waitForText(app, "Bell Point day 1 highlights");
    }
}
