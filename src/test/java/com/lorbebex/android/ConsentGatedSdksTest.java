/*
 * Answers the consent banner during full app launches by pressing its button with the remote's
 * centre key. An opt_in or opt_out event must be recorded at once, and a second AppHarness.launch
 * plays the next start, when measurement is checked. forget resets the static state a start sets
 * (the Comscore started flag, AspApplication's sdkInitialized and analyticsStarted flags and the
 * Lytics singleton), so every test starts with measurement off.
 */
package com.lorbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import analytics.LyticsTracker;
import analytics.RecordedEvents;

import app.analytics.tracking.AnalyticsManager;
import app.content.UserSession;
import app.fragments.NotificationSettingsTest;

import com.comscore.Analytics;
import com.lorbebex.activities.SingleActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * K1, K2, K3: the consent banner's answer is logged at once, and measurement (Firebase collection,
 * Comscore, Lytics) starts with the next start only when the user accepted; a login then
 * identifies the user to Lytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordedEvents.class)
public class ConsentGatedSdksTest {

  @After
  public void forget() throws Exception {
    RecordedEvents.events.clear();
    Analytics.started = false;
    for (String name : new String[] {"sdkInitialized", "analyticsStarted"}) {
      Field flag = AspApplication.class.getDeclaredField(name);
      flag.setAccessible(true);
      flag.set(null, false);
    }
    Field lytics = LyticsTracker.class.getDeclaredField("instance");
    lytics.setAccessible(true);
    lytics.set(null, null);
  }

  private static void answerBanner(SingleActivity app, String button) {
    // The failure message is the screen dump, which shows what was on screen instead of the
    // button.
    View view = AppHarness.findText(app.getWindow().getDecorView(), button);
    assertNotNull(AppHarness.describe(app), view);
    // The banner is the consent SDK's TV screen: its buttons take the remote's centre key.
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    // Half a second of clock lets the key press be handled and the answer logged.
    AppHarness.advance(500);
  }

  @Test
  public void acceptedConsentStartsMeasurementOnTheNextStart() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    answerBanner(app, "Accept All");
    assertNotNull(RecordedEvents.last("opt_in"));
    // Measurement stays off within the run that took the answer.
    assertFalse(AspApplication.isAnalyticsStarted());

    // The second launch is the next start: the stored answer means no banner, and measurement
    // starts.
    app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    assertNull(AppHarness.findText(app.getWindow().getDecorView(), "Accept All"));
    assertTrue(AspApplication.isAnalyticsStarted());
    assertTrue(Analytics.started);
    assertEquals("YOUR_LYTICS_API_KEY", AnalyticsManager.INSTANCE.config().getApiKey());

    // Logging in identifies the user to Lytics.
    NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
    try {
      // The Lytics SDK keeps its identity as JSON in its own preferences, which must hold user_id
      // "u1" after this login.
      String identity = app.getSharedPreferences("lytics-sdk", Context.MODE_PRIVATE).getString("identity", "");
      assertEquals("u1", new JSONObject(identity).getString("user_id"));
    } finally {
      // Logs out even when the check fails, so the stored session does not start later tests
      // logged in.
      UserSession.restoreSession(app).logout(app, true);
    }
  }

  @Test
  public void rejectedConsentKeepsMeasurementOff() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    answerBanner(app, "Reject All");
    assertNotNull(RecordedEvents.last("opt_out"));

    AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    assertFalse(AspApplication.isAnalyticsStarted());
    assertFalse(Analytics.started);
  }
}
