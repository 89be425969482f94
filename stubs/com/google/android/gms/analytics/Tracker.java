// Stand-in for a Google Analytics tracker (see GoogleAnalytics): send() completes a hit with the
// tracking id and the current screen name and, at log level INFO or below, writes it to the log
// under the tag "GAv4". No hit leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private final Logger logger;
    private String screenName;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    /**
     * These three flags are only stored and no hit reads them, while in the SDK they change what
     * is sent and reported.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(hit);
        all.put("&tid", String.valueOf(trackingId));
        if (screenName != null) {
            all.put("&cd", screenName);
        }
        if (logger.getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i("GAv4", "Hit: " + all);
        }
    }
}
