/*
 * Loads remote JSON once per tag for each allowed age and merges each response into a shared
 * JsonSession sink. load asks getState whether the tag's last success is recent enough. If it is,
 * load calls the success listener at once. If a request for the tag is already in flight, load
 * adds the callbacks to that request's list. Otherwise it registers a new list and sends the
 * request. The response then goes to completePending or failPending, which call the listeners in
 * that list and remove it.
 */
package app.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads data from a remote source if it hasn't already been loaded
 * or if it's expired. If data is loaded it will be written into
 * the supplied JsonSession instance.
 */
public abstract class CachedDataLoader {

    /**
     * Returned by getState and load: INITIAL_LOAD when the tag has no timestamp, REFRESHING when
     * the timestamp is older than the allowed age, and CURRENT otherwise.
     */
    public enum CacheState {
        CURRENT,
        INITIAL_LOAD,
        REFRESHING
    }
    /**
     * Ages are in seconds; getState multiplies them by 1000 to compare them with millisecond
     * timestamps.
     */
    public static final Long NEVER_EXPIRES = -1L;   // item in the cache never expires
    public static final Long IMMEDIATE = 0L;        // item in the cache is always immediately expired; always load fresh from remote source
    public static final Long ONE_MINUTE = 60L;
    public static final Long FIVE_MINUTES = 300L;
    public static final Long TEN_MINUTES = 600L;
    public static final Long ONE_DAY = 86400L;
    /**
     * This is static, so one monitor guards the pending lists of every loader instance.
     */
    public static final Object LOCK = new Object();

    protected SortedMap timestamps;
    /**
     * Maps each tag to the callbacks waiting on its in-flight request; the entry lives from the
     * moment load sends the request until completePending or failPending removes it.
     */
    protected Map pendingCallbacks;
    protected JsonSession sink;

    public CachedDataLoader(JsonSession sink) {
        timestamps = new TreeMap();
        pendingCallbacks = new HashMap();
        this.sink = sink;
    }

    public void clearTimestamps() {
        if (timestamps != null) {
            timestamps.clear();
        }
    }

    public JsonSession getSink() {
        return sink;
    }

    /**
     * With FIVE_MINUTES and a stored timestamp T, at T+301000 ms the check is T+1000 > T, which
     * gives REFRESHING; at T+299000 ms it gives CURRENT.
     */
    public CachedDataLoader.CacheState getState(String tag, Long cacheMaxAge) {
        if (timestamps.containsKey(tag) == false) {
            return CacheState.INITIAL_LOAD;
        }
        if (cacheMaxAge == NEVER_EXPIRES) {
            return CacheState.CURRENT;
        }
        if (System.currentTimeMillis() - cacheMaxAge * 1000L > (Long) timestamps.get(tag)) {
            return CacheState.REFRESHING;
        }
        return CacheState.CURRENT;
    }

    /**
     * The timestamp is left alone on failure, so a tag that never loaded stays INITIAL_LOAD for
     * the next load.
     */
    public void failPending(String tag, VolleyError error) {
        synchronized(LOCK) {
            List<HttpRequests.ResponseCallbacks> pending = (List<HttpRequests.ResponseCallbacks>)pendingCallbacks.get(tag);
            Boolean fired = true;
            if (pending != null) {
                for (HttpRequests.ResponseCallbacks foo : pending) {
                    if (foo.errorListener != null) {
                        foo.errorListener.onErrorResponse(error);
                        fired = false;
                    }
                }
            }
            // fired stays true only when no waiting callback had an error listener; in that case
            // the error is just logged.
            if (fired) {
                Logger.log("SlyDataLoader", String.format("Received Webservice error. Tag: %s", tag));
                if (error == null) {
                    Log.e("SlyDataLoader", String.format("Error message isn't set! Tag: %s", tag));
                }
            }
            pendingCallbacks.remove(tag);
        }
    }

    /**
     * The timestamp is recorded and the JSON merged into the sink before any listener runs, so
     * listeners receive only true and read the data from the sink.
     */
    public void completePending(String tag, JSONObject origin) {
        recordTimestamp(tag);
        sink.loadJson(origin);
        synchronized(LOCK) {
            List<HttpRequests.ResponseCallbacks> pending = (List<HttpRequests.ResponseCallbacks>) pendingCallbacks.get(tag);
            // The entry is removed before the listeners run, so a load started from one of them
            // does not join this finished list.
            pendingCallbacks.remove(tag);
            if (pending != null) {
                for (HttpRequests.ResponseCallbacks foo : pending) {
                    if (foo.successListener != null) {
                        foo.successListener.onResponse(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the state seen on entry; for REFRESHING the older data stays in the sink while the
     * new request runs.
     */
    public CachedDataLoader.CacheState load(final Context context, final String tag, Long cacheMaxAge, HttpRequests.HttpRequest request, Bundle args, final HttpRequests.ResponseCallbacks callbacks) {

        CachedDataLoader.CacheState cacheState = getState(tag, cacheMaxAge);
        if (cacheState == CacheState.CURRENT) {
            if (context instanceof HttpRequests.ConnectionListener) {
                HttpRequests.ConnectionListener listener = (HttpRequests.ConnectionListener) context;
                listener.setLoading(false);
            }
            if (callbacks.successListener != null) {
                callbacks.successListener.onResponse(true);
            }
            return cacheState;
        }

        if (pendingCallbacks.containsKey(tag)) {
            // Join the pending request if this tag is already being retrieved.
            synchronized (LOCK) {
                List<HttpRequests.ResponseCallbacks> pending = (List<HttpRequests.ResponseCallbacks>) pendingCallbacks.get(tag);
                pending.add(callbacks);
            }
            return cacheState;
        }

        // Register the pending list before sending, so later requests
        // for this tag join it instead of sending their own.
        List<HttpRequests.ResponseCallbacks> pending = new ArrayList<>();
        pending.add(callbacks);
        synchronized (LOCK) {
            pendingCallbacks.put(tag, pending);
        }

        if (args == null) {
            args = new Bundle();
        }
        HttpRequests.sendRequest(context, request, args,
            new Response.Listener() {
                @Override
                public void onResponse(Object origin) {
                    handleResponse((JSONObject)origin);
                }
                public void handleResponse(JSONObject origin) {
                    completePending(tag, origin);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    failPending(tag, error);
                }
            },
        this);
        return cacheState;
    }

    /**
     * Forces the next getState for this key to return INITIAL_LOAD.
     */
    public void removeTimestamp(String key) {
        if ((timestamps != null) && (timestamps.containsKey(key))) {
            timestamps.remove(key);
        }
    }

    public void recordTimestamp(String key) {
        timestamps.put(key, System.currentTimeMillis());
    }
}
