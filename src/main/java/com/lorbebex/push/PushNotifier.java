/*
 * Each push gets an id from its collapse key, or else from its text and link. That id serves as
 * the notification id and as both pending intents' request code. The channel is created on each
 * call on Android O and later. Only a push with a link gets a delete intent and opens
 * SingleActivity at that link.
 */
package com.lorbebex.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.braze.Braze;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspPushNotificationDismissedReceiver;
import com.lorbebex.android.R;

import app.ui2.BrazeHelper;

/**
 * Shows pushes that do not come through Braze (Amazon Device Messaging). A tap opens
 * SingleActivity at the push's link; dismissing it goes to AspPushNotificationDismissedReceiver
 * with the same link, which carries utm_push_id. Pushes with the same collapse key replace each
 * other.
 */
public final class PushNotifier {

    static final String CHANNEL_ID = "push";

    private PushNotifier() {
    }

    public static void showNotification(Context context, String message, String url, String imageUrl,
                                        String collapseKey) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        // Channels exist only from Android O; creating one that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With the collapse key "scores", every such push gets the same id and replaces the last
        // one; without a key, message and url are joined, and a null is written as "null".
        int id = String.valueOf(collapseKey != null ? collapseKey : message + url).hashCode();
        // Immutable as newer Android requires, and update-current so a reused request code carries
        // the latest link.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        // Single-top reuses a SingleActivity already on top instead of stacking a new one.
        Intent open = new Intent(Intent.ACTION_VIEW, null, context, SingleActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_wsl_rectangular_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // Without a link, a tap still opens SingleActivity, but with no data, and no delete intent
        // is set.
        if (!TextUtils.isEmpty(url)) {
            open.setData(Uri.parse(url));
            Intent dismissed = new Intent(context, AspPushNotificationDismissedReceiver.class)
                    .setData(Uri.parse(url));
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, id, dismissed, flags));
        }
        builder.setContentIntent(PendingIntent.getActivity(context, id, open, flags));
        // The collapse key is also the tag, so the tag and id together name the notification to
        // replace.
        manager.notify(collapseKey, id, builder.build());
    }

    /**
     * Hands this device's ADM registration id to Braze, which sends its pushes there, and registers
     * the device's push topics: the user's, or the active tours' when no one is signed in.
     */
    public static void registerDevice(Context context, String registrationId) {
        Braze.getInstance(context).setRegisteredPushToken(registrationId);
        BrazeHelper.register(context);
    }
}
