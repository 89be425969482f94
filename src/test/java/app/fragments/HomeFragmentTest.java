/*
 * Holds the Home tests and the helpers that the other screen tests share. waitFor is the base of
 * every wait: it advances Robolectric's main looper in 50 ms steps while real time passes for the
 * network threads. waitForText and waitForHomeText build on waitFor to find a shown text, and the
 * latter scrolls Home's list to reach it. launchAsGuest first drains the AsyncTask serial
 * executor, then launches, accepts consent and continues as a guest, returning once Home is
 * current. The tests check Home's section order, taps, slide-in panels, playback, permission
 * request and started intents.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import start.AppHarness;

/**
 * B1: a new user who accepts the consent banner and goes on as a guest lands on Home, which shows
 * the home hub's sections, the rankings header and the event strip from the league API.
 * The sections come in the hub's order, with the featured athlete. B6: Home asks for the notification permission. B2: the CS button reloads the ranks of that tour.
 * B3: the countdown tile opens its link. B1: the featured athlete's picture plays its video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFragmentTest {

    /**
     * Runs the main looper with its clock moving (the app's fragment swaps and debounces are
     * delayed posts), giving the network threads time to answer, until done or the time is up.
     */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time, not looper time, because the network threads answer in
        // real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idleFor moves the looper clock 50 ms on and runs every post due by then, such as
            // delayed fragment swaps and debounces.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after each idle step, so anything posted in that step is
            // seen at once. A 5000 ms timeout allows many rounds, each with at least 10 ms of
            // sleep.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports a timeout rather than swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits until a visible view shows the text, and returns it. */
    public static View waitForText(SingleActivity app, String text) {
        View root = app.getWindow().getDecorView();
        // A one-slot array lets the lambda hand out the found view, since a lambda cannot assign a
        // local.
        View[] found = new View[1];
        if (!waitFor(() -> (found[0] = AppHarness.findText(root, text)) != null, 20000)) {
            throw new AssertionError("no \"" + text + "\" on\n" + AppHarness.describe(app));
        }
        return found[0];
    }

    /** Answers the consent banner, which lies over the screens until then, with the remote's centre key on Accept All. */
    public static void acceptCookies(SingleActivity app) {
        // Only an ACTION_UP of the centre key is sent, with no matching down.
        waitForText(app, "Accept All").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /**
     * Waits for a text of Home's hub sections, scrolling down to it as a user would: only the rows
     * on screen are laid out.
     */
    public static View waitForHomeText(SingleActivity app, String text) {
        View root = app.getWindow().getDecorView();
        RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
        View[] found = new View[1];
        if (!waitFor(() -> {
            if ((found[0] = AppHarness.findText(root, text)) != null) {
                return true;
            }
            // At the bottom, the list jumps back to the top and the search starts again, since
            // rows can bind later than the first pass.
            if (!list.canScrollVertically(1)) {
                list.scrollToPosition(0);
            }
            // Scrolls 300 px per poll.
            list.scrollBy(0, 300);
            return false;
        }, 20000)) {
            throw new AssertionError("no \"" + text + "\" on\n" + AppHarness.describe(app));
        }
        return found[0];
    }

    /** The launcher's start for a new user: accept the consent banner (remote's OK key), then go on as a guest. */
    public static SingleActivity launchAsGuest() throws Exception {
        // The app sends its league API calls one after another (AsyncTask's serial executor): let
        // the calls that earlier tests' screens left queued end first.
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks in order, so countDown runs only after every queued call
        // ends. If 90 s pass first, await returns false and the launch goes on anyway.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(90, TimeUnit.SECONDS);
        // Looping clips (HqGifVideoView) play on Robolectric's media player, which needs to be told their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        acceptCookies(app);
        AppHarness.tap(waitForText(app, "Continue as guest"));
        // The failure message is the screen dump, showing where the launch stopped.
        assertTrue(AppHarness.describe(app), waitFor(() -> app.getCurrentFragment() instanceof HomeFragment, 10000));
        return app;
    }

    @Test
    public void guestLandsOnHomeWithItsSectionsAndIsAskedForNotifications() throws Exception {
        SingleActivity app = launchAsGuest();
        int[] latest = new int[2];
        int[] topVideos = new int[2];
        waitForHomeText(app, "Mahoe wins the Banzai Masters").getLocationOnScreen(latest);
        waitForText(app, "Top videos").getLocationOnScreen(topVideos);
        // The sections keep the home hub's order: Latest, then Top videos.
        assertTrue(latest[1] < topVideos[1]);
        waitForText(app, "Bell Point Classic Week");
        waitForText(app, "Lea Moreau");
        // The featured athlete row, with its widget's video.
        waitForHomeText(app, "Kai Mahoe");
        String[] asked = shadowOf(app).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    /** B1: the Latest section's tile of the Bell Point Classic opens its joint event's page, as the event strip does. */
    @Test
    public void eventTileOfTheLatestOpensItsJointEvent() throws Exception {
        SingleActivity app = launchAsGuest();
        AppHarness.tap(waitForHomeText(app, "Bell Point Classic"));
        assertTrue(waitFor(() -> app.getCurrentFragment() instanceof JointEventFragment, 5000));
    }

    /** B1: the featured athlete's texts lie one under another, and a finger on its picture plays its video there. */
    @Test
    public void featuredAthletesPictureTakesItsTapAndPlaysItsVideo() throws Exception {
        SingleActivity app = launchAsGuest();
        ViewGroup row = (ViewGroup) waitForHomeText(app, "View athlete profile").getParent();
        // Scrolling by the row's top brings the row to the top of the list, so all its children
        // are laid out.
        AppHarness.findList(app.getCurrentFragment().getView()).scrollBy(0, row.getTop());
        View above = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            View text = row.getChildAt(i);
            // Only visible, non-empty text views count. Each one's top must lie at or below the
            // previous one's bottom, so the texts stack without overlap.
            if (text instanceof TextView && text.getVisibility() == View.VISIBLE && ((TextView) text).length() > 0) {
                assertTrue(above == null || text.getTop() >= above.getBottom());
                above = text;
            }
        }
        ViewGroup player = row.findViewById(R.id.video_player_container);
        AppHarness.touch(row.findViewById(R.id.featured_athlete_thumbnail));
        assertTrue(waitFor(() -> {
            // The video view is looked up inside the container on every poll, as it may not exist
            // before the touch.
            PlayerView video = player.findViewById(R.id.video_view);
            return video != null && video.getPlayer() != null && video.getPlayer().isPlaying();
        }, 10000));
    }

    /** B1: a finger on the event strip's overflow handle slides its panel in over the events; one on the panel's icon slides it out. */
    @Test
    public void eventStripOverflowSlidesItsPanelInAndOut() throws Exception {
        SingleActivity app = launchAsGuest();
        waitForText(app, "Full schedule");
        View panel = app.findViewById(R.id.event_strip_overflow_container);
        AppHarness.touch(app.findViewById(R.id.events_overflow));
        // A translation of 0 means the panel has slid fully into place.
        assertTrue(waitFor(() -> panel.isShown() && panel.getTranslationX() == 0, 5000));
        AppHarness.touch(app.findViewById(R.id.event_strip_overflow_container_overflow));
        // A translation at least as large as its width means the panel has slid fully off to the
        // right.
        assertTrue(waitFor(() -> panel.getTranslationX() >= panel.getWidth(), 5000));
    }

    /** B1: a finger on the "Top videos" header slides in its watch-all panel; one on the playlist's container slides the container out. */
    @Test
    public void playlistHeaderAndContainerTakeTheirTaps() throws Exception {
        SingleActivity app = launchAsGuest();
        // The header text's grandparent is the playlist's row, which holds both the header and its
        // containers.
        View row = (View) waitForHomeText(app, "Top videos").getParent().getParent();
        AppHarness.findList(app.getCurrentFragment().getView()).scrollBy(0, row.getTop());
        View watchAll = row.findViewById(R.id.watch_all_container);
        AppHarness.touch(row.findViewById(R.id.video_playlist_header_layout));
        assertTrue(waitFor(() -> watchAll.isShown() && watchAll.getTranslationX() == 0, 5000));
        View container = row.findViewById(R.id.video_playlist_container);
        AppHarness.touch(container);
        assertTrue(waitFor(() -> container.getTranslationX() >= container.getWidth(), 5000));
    }

    @Test
    public void countdownTileOpensItsLink() throws Exception {
        SingleActivity app = launchAsGuest();
        AppHarness.tap(waitForHomeText(app, "Supertubes Pro"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The countdown tile opens a web view activity instead of a fragment.
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Only the path is checked, since the host and port vary; the url itself is the failure
        // message.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("/web/events/e3"));
    }

    @Test
    public void csButtonShowsTheChallengerSeriesRanksAndEvents() throws Exception {
        SingleActivity app = launchAsGuest();
        waitForHomeText(app, "Lea Moreau");
        AppHarness.tap(waitForText(app, "CS"));
        waitForText(app, "Ana Pires");
        waitForText(app, "Gravel Open");
        View root = app.getWindow().getDecorView();
        // After the switch, rows of the previously shown tour must be gone, not just joined by the
        // new tour's rows.
        assertNull(AppHarness.findText(root, "Lea Moreau"));
        assertNull(AppHarness.findText(root, "Bell Point Classic Week"));
    }
}
