/*
 * Robolectric test that opens the watch landing from the drawer as a guest. It checks that after a
 * refresh the adapter's sections are still in the hub's order, even when one section's data
 * answers first. To arrange that, it loads hub 905 into the cache, refreshes the landing and waits
 * for the row count from before the refresh. It then reads the adapter's private sections list by
 * reflection.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.ServiceDataLoader;
import app.adapters.WatchLandingAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.TileSection;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** C1: the drawer's Watch item opens the watch landing with the watch hub's sections, in the hub's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WatchLandingFragmentTest {

    @Test
    public void drawerWatchShowsTheWatchHubSectionsInItsOrder() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(app.findViewById(R.id.drawer_item_wsl_watch));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof WatchLandingFragment, 5000));
        HomeFragmentTest.waitForText(app, "Rivers: perfect 10 at Banzai");
        HomeFragmentTest.waitForText(app, "Bell Point day 1 highlights");

        // The last link, the series hub, is loaded again while the clock stands still, so on a
        // refresh its answer comes at once from the cache, before the others' from the network.
        WatchLandingFragment landing = (WatchLandingFragment) app.getCurrentFragment();
        // Row count before the refresh; the wait below uses it to tell when all the refreshed rows
        // are back.
        int rows = landing.getAdapter().getItemCount();
        boolean[] loaded = new boolean[1];
        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        // Loads hub 905 with IMMEDIATE so that its answer is cached; the callback only sets the
        // flag, which tells the test that the load has finished.
        loader.loadHubDetails(CachedDataLoader.IMMEDIATE, "905", false, new HttpRequests.ResponseCallbacks(done -> loaded[0] = true, null), 0);
        assertTrue(AppHarness.idleUntil(() -> loaded[0], 10000));
        landing.onRefresh();
        assertTrue(AppHarness.idleUntil(() -> landing.getAdapter().getItemCount() == rows, 10000));
        // sections is private, so it is read by reflection, and the field name here must match the
        // adapter's.
        Field sections = WatchLandingAdapter.class.getDeclaredField("sections");
        sections.setAccessible(true);
        List<String> order = new ArrayList<>();
        for (Object section : (List<?>) sections.get(landing.getAdapter())) {
            order.add(((TileSection) section).getContent().getId());
        }
        // Hub 905 answers first from the cache yet still comes last, so the order follows the hub
        // and not the order of arrival.
        assertEquals(Arrays.asList("904", "501", "905"), order);
    }
}
