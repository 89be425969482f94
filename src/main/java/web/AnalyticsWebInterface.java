/*
 * Bridges a WebView page's calls to AnalyticsTracker. logEvent turns the page's JSON parameters
 * into a Bundle and logs them with the user, while setUserProperty passes its pair straight
 * through. Methods marked JavascriptInterface are called on the WebView's background thread, not
 * the main thread.
 */
package web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import analytics.AnalyticsTracker;

import com.lorbebex.android.AspApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Object a web page's scripts reach as "AnalyticsWebInterface": its events and user properties go
 * to the app's own analytics, with the logged-in user's details.
 */
public class AnalyticsWebInterface {
    public static final String TAG = "AnalyticsWebInterface";

    private final Context context;

    public AnalyticsWebInterface(Context context) {
        this.context = context;
    }

    /** Logs the page's event; the parameters come as one JSON object of strings and numbers. */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        AnalyticsTracker.getInstance().logEventWithUser(name, toBundle(jsonParams));
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        AnalyticsTracker.getInstance().setUserProperty(name, value);
    }

    private Bundle toBundle(String json) {
        Bundle result = new Bundle();
        // A null parameter string gives an empty bundle. So does unreadable JSON, which is only
        // logged, because the parse fails before any key is added.
        if (json == null) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    result.putInt(key, (Integer) value);
                } else if (value instanceof Number) {
                    result.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    // Booleans are kept too. Nested objects, arrays and JSON null match no branch
                    // and are left out.
                    result.putBoolean(key, (Boolean) value);
                }
            }
        } catch (JSONException e) {
            AspApplication.logInfo(TAG, "Unreadable event parameters: " + e.getMessage());
        }
        return result;
    }
}
