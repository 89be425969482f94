/*
 * Builds one analytics configuration from fixed values plus the two public URL fields, hands it to
 * the shared AnalyticsManager, and later sends user identity through that same manager. The
 * constructor reads collectUrl and entityUrl only once, so they must be set before the first
 * getInstance call. identifyUser is static and does not check that getInstance has run.
 */
package analytics;

import android.content.Context;

import app.analytics.tracking.AnalyticsManager;
import app.analytics.tracking.LyticsConfig;

import app.content.UserSession;

import events.LyticsEvent;

import logging.LogLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LyticsTracker {
    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static LyticsTracker instance;
    /** Where profile events are sent and entities read: a setting, on this machine unless set. */
    public static String collectUrl = "http://127.0.0.1/collect/json/";
    /**
     * Read only when the constructor builds the configuration; changing it after the first
     * getInstance call has no effect.
     */
    public static String entityUrl = "http://127.0.0.1/api/entity/";

    private LyticsTracker(Context context, String apiKey) {
        // Arguments are positional and must match the order of LyticsConfig's constructor.
        // Durations are converted to milliseconds, and the last one is narrowed to int.
        LyticsConfig lyticsConfig = new LyticsConfig(
                apiKey,
                "android_sdk",
                "_uid",
                "_uid",
                "user",
                false,
                false,
                false,
                false,
                10,
                3,
                1,
                TimeUnit.SECONDS.toMillis(10),
                TimeUnit.MINUTES.toMillis(20),
                LogLevel.NONE,
                false,
                collectUrl,
                entityUrl,
                (int) TimeUnit.SECONDS.toMillis(30)
        );

        AnalyticsManager.INSTANCE.init(context, lyticsConfig);
    }

    /**
     * Later calls return the first instance and ignore their context and apiKey, so a second key
     * never takes effect.
     */
    public static LyticsTracker getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new LyticsTracker(context, apiKey);
        }
        return instance;
    }

    public static void identifyUser(UserSession user) {
        // Only user_id is sent, and a null session throws before any event is built.
        Map fields = new HashMap();
        fields.put("user_id", user.getUserId());
        LyticsEvent lyticsEvent = new LyticsEvent(null, null, fields, null, true);

        AnalyticsManager.INSTANCE.identify(lyticsEvent);
    }
}
