/*
 * Launches the app as a guest with the SDK pointed at the local backend, finds the story tile by
 * its title, taps it and checks the intent that was started. Robolectric does not start activities
 * by itself. So the test builds StoriesPlayerActivity from the recorded intent and waits for the
 * same title to appear in its window.
 */
package app.userstories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.fragments.HomeFragmentTest;
import app.sync.UserActivitySyncTest;
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity;
import com.lorbebex.activities.SingleActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** B4: Home's stories row loads the "home-stories" label from the short-video backend, and a tap opens the stories player on that story. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StoriesWidgetBinderTest {

    /**
     * Runs once after the class, so that the started SDK does not carry over into later test
     * classes.
     */
    @AfterClass
    public static void stopSdk() throws Exception {
        UserActivitySyncTest.leaveSdkUnstarted();
    }

    @Test
    public void homeStoriesRowOpensTheTappedStory() throws Exception {
        UserActivitySyncTest.startSdkOnStandIn();
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        View story = HomeFragmentTest.waitForText(app, "Finals day");
        AppHarness.tap(story);
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda keeps it in started
        // as soon as one is found.
        HomeFragmentTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(StoriesPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<StoriesPlayerActivity> controller = Robolectric.buildActivity(StoriesPlayerActivity.class, started[0]).setup();
        StoriesPlayerActivity player = controller.get();
        View root = player.getWindow().getDecorView();
        // describe(player) serves as the failure message if the title never appears within 10 s.
        assertTrue(AppHarness.describe(player), HomeFragmentTest.waitFor(() -> AppHarness.findText(root, "Finals day") != null, 10000));
        // A player left running plays on into the next test class's stories.
        controller.pause().stop().destroy();
    }
}
