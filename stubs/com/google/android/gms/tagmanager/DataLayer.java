// Stand-in for Google Tag Manager's data layer (see TagManager): pushed values are merged into
// one model and each event is written to the log under the tag "GoogleTagManager"; no tag fires
// and nothing leaves the device.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();

    DataLayer() {
    }

    /**
     * A new map of the given key and value pairs.
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // An odd trailing key is dropped and keys become strings, where the library throws on
        // both.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void pushEvent(String eventName, Map<String, ?> update) {
        model.putAll(update);
        model.put("event", eventName);
        Log.i("GoogleTagManager", "event " + eventName + ": " + update);
    }

    public synchronized Object get(String key) {
        return model.get(key);
    }
}
