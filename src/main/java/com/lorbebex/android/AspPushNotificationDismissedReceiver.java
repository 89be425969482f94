/*
 * Reads the push id from the intent's data URI and, when both that id and the advertising id are
 * present, logs a "push_dismissed" event with them to the analytics tracker.
 */
package com.lorbebex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.AnalyticsTracker;

/**
 * Receiver for push notification dismissals; tracks dismissed push
 * notifications.
 */

public class AspPushNotificationDismissedReceiver extends BroadcastReceiver {
  public static final String TAG = "AspPushNotificationDismissedReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent must carry a data URI; if the utm_push_id query parameter is missing, the result
    // is null, which the check below catches.
    String pushId = intent.getData().getQueryParameter("utm_push_id");
    String advertisingId = AnalyticsTracker.getAdvertisingId();
    // If either id is missing, nothing is sent and only an error is logged.
    if (TextUtils.isEmpty(advertisingId) || TextUtils.isEmpty(pushId)) {
      AspApplication.logError(TAG, "Dismissed push notification but cannot track.");
      return;
    }
    Bundle params = new Bundle();
    params.putString("campaign_push_id", pushId);
    params.putString("clientId", advertisingId);
    AnalyticsTracker.getInstance().logEventWithUser("push_dismissed", params);
  }
}
