/*
 * Delegates building to Braze's default factory, then attaches a dismissal broadcast when the push
 * has a deep link.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braze.IBrazeNotificationFactory;
import com.braze.models.push.BrazeNotificationPayload;
import com.braze.push.BrazeNotificationFactory;
import com.lorbebex.android.AspPushNotificationDismissedReceiver;

import java.beans.PropertyChangeSupport;

/**
 * Builds Braze's own notification for a push and sends its dismissal to
 * AspPushNotificationDismissedReceiver, with the push's deep link (which carries utm_push_id) as
 * the intent's data. The app's foreground events are handed in; a notification is built the same
 * either way.
 */
public class CustomNotificationFactory implements IBrazeNotificationFactory {

    public CustomNotificationFactory(PropertyChangeSupport foregroundEvents) {
    }

    @Override
    public Notification createNotification(BrazeNotificationPayload payload) {
        // When the default factory returns null, that null is returned unchanged.
        Notification notification = BrazeNotificationFactory.getInstance().createNotification(payload);
        Context context = payload.getContext();
        String deeplink = payload.getDeeplink();
        // Without a context or a non-empty deep link, the notification keeps whatever delete
        // intent the default factory set.
        if (notification != null && context != null && !TextUtils.isEmpty(deeplink)) {
            Intent dismissed = new Intent(context, AspPushNotificationDismissedReceiver.class)
                    .setData(Uri.parse(deeplink));
            // Request code 0 is used for every push, so two pushes with the same deep link share
            // one PendingIntent, while different links give different ones. FLAG_UPDATE_CURRENT
            // refreshes a shared intent, and FLAG_IMMUTABLE is required on Android 12 and later.
            notification.deleteIntent = PendingIntent.getBroadcast(context, 0, dismissed,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return notification;
    }
}
