/*
 * Calls AdmMessageHandler and AspPushNotificationDismissedReceiver directly: a received ADM intent
 * must post one notification whose content intent opens SingleActivity with the push's link, and
 * whose delete intent, handed to the receiver by hand, logs a push_dismissed event that
 * RecordedEvents captures. setUp pins the tracker's static advertising id to a known value and
 * tearDown restores the earlier one, so the event's clientId can be checked without leaking into
 * other tests.
 */
package com.lorbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import analytics.AnalyticsTracker;
import analytics.RecordedEvents;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.braze.Braze;
import com.lorbebex.activities.SingleActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * H7 and H5: an ADM push is shown with its link; dismissing it is counted with the push id. The
 * device's ADM registration id reaches Braze.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordedEvents.class)
public class AmazonPushTest {
  /**
   * The utm_push_id 77 is what the dismissal event must report as campaign_push_id.
   */
  private static final String LINK = "com.lorbebex.android:/athlete/a1?utm_medium=push&utm_push_id=77";

  private Object savedId;

  @Before
  public void setUp() throws Exception {
    // RecordedEvents keeps events statically, so older events are dropped first and last() sees
    // only this test's.
    RecordedEvents.events.clear();
    // AspApplication.onCreate stops early under Robolectric, before the Facebook SDK that the
    // analytics tracker needs: start it as onCreate would.
    AspApplication.initFacebook(RuntimeEnvironment.getApplication(), null);
    // advertisingId is a private static field, reached by reflection; the event's clientId must
    // come from it as "ad-1".
    Field id = AnalyticsTracker.class.getDeclaredField("advertisingId");
    id.setAccessible(true);
    savedId = id.get(null);
    id.set(null, "ad-1");
  }

  @After
  public void tearDown() throws Exception {
    Field id = AnalyticsTracker.class.getDeclaredField("advertisingId");
    id.setAccessible(true);
    id.set(null, savedId);
  }

  @Test
  public void admPushIsShownOpensItsLinkAndCountsItsDismissal() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent push = new Intent(ADMMessageHandlerBase.ACTION_RECEIVE)
        .putExtra("message", "Heat 3 is on").putExtra("url", LINK).putExtra("collapseKey", "heat");
    // The service is only created; onMessage is then called directly instead of through the
    // service's intent dispatch.
    AdmMessageHandler handler = Robolectric.buildService(AdmMessageHandler.class, push).create().get();
    handler.onMessage(push);
    // Runs the main-looper work the handler posted, so the notification exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals(1, shown.size());
    Notification notification = shown.get(0);
    assertEquals("Heat 3 is on", shadowOf(notification).getContentText().toString());
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(SingleActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(LINK, open.getDataString());

    // The system does not fire the delete intent here, so its saved intent is given to a fresh
    // receiver as the dismissal broadcast would be.
    Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
    new AspPushNotificationDismissedReceiver().onReceive(app, dismissed);
    Bundle event = RecordedEvents.last("push_dismissed");
    assertEquals("77", event.getString("campaign_push_id"));
    assertEquals("ad-1", event.getString("clientId"));
  }

  @Test
  public void admRegistrationIdIsHandedToBraze() {
    AdmMessageHandler handler = Robolectric.buildService(AdmMessageHandler.class).create().get();
    handler.onRegistered("adm-registration-1");
    Braze braze = Braze.getInstance(RuntimeEnvironment.getApplication());
    // Polls for up to 10 s, because the token need not be with Braze as soon as onRegistered
    // returns.
    assertTrue(AppHarness.idleUntil(() -> "adm-registration-1".equals(braze.getRegisteredPushToken()), 10000));
  }

  @Test
  public void dismissalWithoutPushIdIsNotCounted() {
    // A push link without utm_push_id: the receiver must log nothing.
    new AspPushNotificationDismissedReceiver().onReceive(RuntimeEnvironment.getApplication(),
        new Intent().setData(Uri.parse("com.lorbebex.android:/home?utm_medium=push")));
    assertNull(RecordedEvents.last("push_dismissed"));
  }
}
