/*
 * Tests the home countdown tile's view model. A link click opens the in-app browser activity, but
 * only when a link is set. The timer's first tick fills the day, hour, minute and second texts
 * from the end date. An end date that has already passed stops the timer and calls the listener
 * during start itself. The timer tests drain the main looper once and then cancel the timer, so
 * only the first tick is seen.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorbebex.activities.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B3: the home countdown tile opens its web link in the in-app browser, and its timer shows the
 * time left with days split out or folded into the hours, and reports a past end at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownViewModelTest {

    @Test
    public void webLinkOpensInTheInAppBrowserAndEmptyLinkDoesNothing() {
        // A started activity gives the tile a context, and Robolectric records the intents started
        // from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View tile = new View(activity);
        CountdownViewModel countdown = new CountdownViewModel();

        // With no link set, the click must start nothing.
        countdown.onLinkClick(tile);
        assertNull(shadowOf(activity).getNextStartedActivity());

        countdown.linkUrl.set("https://127.0.0.1/web/events/e3");
        countdown.onLinkClick(tile);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://127.0.0.1/web/events/e3", opened.getStringExtra("url"));
    }

    /**
     * Builds a countdown ending about 1d 1h 1m 1.5s ahead, runs start and lets the main looper run
     * the pending tick. It then cancels the timer so no later tick can change the texts.
     */
    private static CountdownViewModel started(boolean showDays, boolean live) {
        CountdownViewModel countdown = new CountdownViewModel();
        countdown.showDays.set(showDays);
        countdown.live.set(live);
        // 1 day, 1 hour, 1 minute, 1 second and a half from now.
        countdown.endDate.set(new Date(System.currentTimeMillis() + 90_061_500L));
        countdown.start();
        shadowOf(Looper.getMainLooper()).idle();
        countdown.cancelTimer();
        return countdown;
    }

    @Test
    public void ticksSplitDaysOutOnlyWhenAskedAndPadWhenLive() {
        CountdownViewModel days = started(true, false);
        assertEquals(Boolean.TRUE, days.running.get());
        // When not live, days and hours stay unpadded ("1"), while minutes and seconds are always
        // two digits. The extra half second rounds down, so seconds read 01.
        assertEquals("1", days.daysText.get());
        assertEquals("1", days.hoursText.get());
        assertEquals("01", days.minutesText.get());
        assertEquals("01", days.secondsText.get());

        CountdownViewModel hours = started(false, true);
        // Without days split out, the day is folded into the hours: 24 + 1 = 25. Days then read
        // "00" when live.
        assertEquals("00", hours.daysText.get());
        assertEquals("25", hours.hoursText.get());
        assertEquals("01", hours.minutesText.get());
    }

    @Test
    public void pastEndIsReportedAtOnce() {
        CountdownViewModel countdown = new CountdownViewModel();
        List<CountdownViewModel> finished = new ArrayList<>();
        countdown.setListener(finished::add);
        // The end is one second in the past, so start must report it before any looper turn, and
        // exactly once.
        countdown.endDate.set(new Date(System.currentTimeMillis() - 1000));
        countdown.start();
        assertEquals(1, finished.size());
        assertEquals(Boolean.FALSE, countdown.running.get());
        assertEquals(true, countdown.isFinished());
    }
}
