/*
 * Receives analytics connector messages, takes out the event name and parameter bundle, and passes
 * each event to one of two receivers chosen by the event's origin. The receivers are set through
 * the two setters and may stay null, in which case events routed to them are dropped.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

import java.util.Locale;

/**
 * Bridge for listening to analytics messages and forwarding them to the matching
 * event listener (default or clx)
 */
class AnalyticsBridge implements AnalyticsConnector.AnalyticsConnectorListener {

    private AnalyticsEventReceiver defaultListener;
    private AnalyticsEventReceiver clxListener;

    /**
     * A null receiver means nothing is registered for that route, so the event is discarded
     * without error.
     */
    private static void dispatch(AnalyticsEventReceiver listener, String eventName, Bundle eventParams) {
        if (listener == null) {
            return;
        }
        listener.onEvent(eventName, eventParams);
    }

    private void forwardEvent(String eventName, Bundle eventParams) {
        // Events whose origin is "clx" go to the clx listener
        String origin = eventParams.getString("_o");
        boolean isClx = "clx".equals(origin);
        AnalyticsEventReceiver listener = isClx ? clxListener : defaultListener;
        dispatch(listener, eventName, eventParams);
    }

    @Override
    public void onMessageTriggered(int messageType, Bundle extras) {
        // Logged before any checks, so messages that are later ignored still show up in the
        // verbose log.
        Logger.getLogger().v(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageType, extras));

        if (extras != null) {
            String eventName = extras.getString("name");
            if (eventName != null) {
                Bundle eventParams = extras.getBundle("params");
                // An absent "params" entry is replaced by an empty Bundle, so forwardEvent can
                // read "_o" without a null check.
                if (eventParams == null) {
                    eventParams = new Bundle();
                }
                forwardEvent(eventName, eventParams);
            }
        }
    }

    public void setDefaultListener(AnalyticsEventReceiver defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void setClxListener(AnalyticsEventReceiver clxListener) {
        this.clxListener = clxListener;
    }

}
