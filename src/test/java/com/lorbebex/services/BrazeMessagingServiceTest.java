package com.lorbebex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorbebex.android.AspPushNotificationDismissedReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppHarness;

/**
 * H4 and H5: a Braze push that FCM hands to the app's messaging service is shown as a
 * notification whose dismissal goes to the app's dismissal receiver with the push's link (which
 * carries its push id; AmazonPushTest follows the receiver's count).
 */
@RunWith(RobolectricTestRunner.class)
public class BrazeMessagingServiceTest {
  private static final String LINK = "com.lorbebex.android:/athlete/a1?utm_medium=push&utm_push_id=88";

  @Test
  public void brazePushIsShownAndItsDismissalGoesToTheAppsReceiver() {
    Context app = RuntimeEnvironment.getApplication();
    RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1")
        .addData("_ab", "true").addData("t", "Heat 3").addData("a", "Heat 3 is on").addData("uri", LINK)
        .build();
    // The user allowed notifications when Home asked.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    BrazeMessagingService service = Robolectric.buildService(BrazeMessagingService.class).create().get();
    service.onMessageReceived(push);

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(AppHarness.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000));
    List<Notification> shown = shadowOf(manager).getAllNotifications();
    Notification notification = shown.get(0);
    assertEquals("Heat 3", shadowOf(notification).getContentTitle().toString());
    assertEquals("Heat 3 is on", shadowOf(notification).getContentText().toString());

    Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
    assertEquals(AspPushNotificationDismissedReceiver.class.getName(), dismissed.getComponent().getClassName());
    assertEquals(LINK, dismissed.getDataString());
  }
}
