/*
 * showPush builds a Braze-formatted FCM RemoteMessage, grants the notification permission, hands
 * the message to BrazeMessagingService and polls the shadow NotificationManager until a
 * notification is posted. The first test reads that notification's texts and delete intent. The
 * second fires its content intent through Braze's NotificationTrampolineActivity, catches the VIEW
 * intent that then starts, checks that it resolves to SingleActivity, opens it there and checks
 * the push-opened event.
 */
package com.lorbebex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import analytics.RecordedEvents;

import app.fragments.AthleteFragment;

import com.braze.push.NotificationTrampolineActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspPushNotificationDismissedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * H4 and H5: a Braze push that FCM hands to the app's messaging service is shown as a
 * notification whose dismissal goes to the app's dismissal receiver with the push's link (which
 * carries its push id; AmazonPushTest follows the receiver's count). A tap on it opens the link
 * in the app, which counts the open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordedEvents.class)
public class BrazeMessagingServiceTest {
  /**
   * The push id 88 in the link is what the push-opened event must report as campaign_push_id.
   */
  private static final String LINK = "com.lorbebex.android:/athlete/a1?utm_medium=push&utm_push_id=88";

  /** FCM hands the app's messaging service a Braze push with the link; the notification Braze shows. */
  private static Notification showPush() {
    Context app = RuntimeEnvironment.getApplication();
    // The "t" and "a" values are expected back as the notification's title and text, and "uri" as
    // the link its intents carry.
    RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1")
        .addData("_ab", "true").addData("t", "Heat 3").addData("a", "Heat 3 is on").addData("uri", LINK)
        .build();
    // The user allowed notifications when Home asked.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    BrazeMessagingService service = Robolectric.buildService(BrazeMessagingService.class).create().get();
    service.onMessageReceived(push);

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification may appear only after later looper work or other threads, so the manager is
    // polled for up to 10 s.
    assertTrue(AppHarness.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000));
    return shadowOf(manager).getAllNotifications().get(0);
  }

  @Test
  public void brazePushIsShownAndItsDismissalGoesToTheAppsReceiver() {
    Notification notification = showPush();
    assertEquals("Heat 3", shadowOf(notification).getContentTitle().toString());
    assertEquals("Heat 3 is on", shadowOf(notification).getContentText().toString());

    Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
    // The delete intent must name the app's receiver explicitly and carry the link, from which
    // that receiver reads the push id.
    assertEquals(AspPushNotificationDismissedReceiver.class.getName(), dismissed.getComponent().getClassName());
    assertEquals(LINK, dismissed.getDataString());
  }

  @Test
  public void tappedPushOpensItsLinkInTheAppWhichCountsTheOpen() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The app is launched first so the link has a running app, and the events of that launch are
    // then cleared, leaving only the open's.
    AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    RecordedEvents.events.clear();
    // The tap starts the notification's trampoline, which hands the open to Braze.
    Robolectric.buildActivity(NotificationTrampolineActivity.class,
        shadowOf(showPush().contentIntent).getSavedIntent()).setup();
    Intent[] link = new Intent[1];
    assertTrue(AppHarness.idleUntil(() -> {
      // Each call takes one intent off the started queue, so intents other than VIEW are dropped
      // while the loop waits for the link.
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
        link[0] = started;
      }
      return link[0] != null;
    }, 10000));
    assertEquals(LINK, link[0].getDataString());
    // Android opens the link in the activity that takes it.
    assertEquals(SingleActivity.class.getName(), app.getPackageManager().resolveActivity(link[0], 0).activityInfo.name);
    // A fresh SingleActivity gets the link, and its link handling must show the athlete page and
    // log the open.
    ActivityController<SingleActivity> opened = Robolectric.buildActivity(SingleActivity.class, link[0]).setup();
    try {
      // until moves the clock as well, so the delayed fragment commit can run.
      assertTrue(AppHarness.until(() -> opened.get().getCurrentFragment() instanceof AthleteFragment, 10000));
      assertEquals("88", RecordedEvents.last("push-opened").getString("campaign_push_id"));
    } finally {
      // Ends the activity even on failure, so its late callbacks do not land in later tests.
      opened.pause().stop().destroy();
    }
  }
}
