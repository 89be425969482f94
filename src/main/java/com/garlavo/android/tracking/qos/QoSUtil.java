/*
 * Helpers for QoS tracking state kept in SharedPreferences named after the package. That state is
 * a session ID taken from the wall clock in seconds, a reset mark that rotates the session after
 * 30 minutes, and the last seen version code for first-launch detection. initTrackingParameters
 * adds network type and session ID to a parameter set and encodes userId. QoSParamUtil checks and
 * logs the result maps from the JS tracking module; callers send a map only when that check
 * passes.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.Locale;
import java.util.Map;

class QoSUtil {

    private static final String UNKNOWN = "unknown";
    private static final String NETWORK_WIFI = "wifi";
    private static final String NETWORK_CARRIER = "carrier";
    // 30min
    private static final long SESSION_INVALID_DURATION = 30 * 60 * 1000;

    private static final String KEY_SESSION_ID = "com.garlavo.android.tracking.qos.key.session_id";
    private static final String KEY_RESET_SESSION = "com.garlavo.android.tracking.qos.key.session_reset";
    private static final String KEY_FIRST_LAUNCH = "com.garlavo.android.tracking.qos.key.app_version_code";

    /**
     * Network type and session ID are written before userId is handled. userId must be a String,
     * since it is cast directly.
     */
    public static void initTrackingParameters(Context context, NLTrackingBasicParams params) {
        if (params == null) {
            return;
        }
        params.put("_networkType", getNetworkType(context));
        params.put("_sessionID", getSessionID(context, false));

        Object userId = params.get("userId");

        if (userId != null) {
            String value = (String) userId;
            if (!TextUtils.isEmpty(value)) {
                String userOut;
                int length = value.length();
                // Each character becomes the hex of its code minus 13 plus its index, plus the
                // index mod 3, and the pieces are joined with hyphens. Example: "ab" gives
                // 97-13=84 -> "54" and 98-13+1+1=87 -> "57", so the result is "54-57".
                String ustr = "" + fromCharToHexString(value.charAt(0), 0);

                for (int i = 1; i < length; i++) {
                    ustr += "-" + fromCharToHexString(value.charAt(i), i);
                }

                userOut = ustr;
                params.put("userId", userOut);
            } else {
                Map<String, Object> map = params.toMap();
                map.remove("userId");
                new NLTrackingBasicParams().putAll(map);
            }
        }
    }

    public static void clearSession(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Putting null removes the key, so the next getSessionID call creates a fresh ID.
            sp.edit().putString(KEY_SESSION_ID, null).apply();
        }
    }

    /**
     * With reset true, records the current uptime as the start of the 30 minute window after which
     * getSessionID rotates the session. With reset false, clears that mark if it is less than 30
     * minutes old, so the current session is kept.
     */
    public static void resetSessionIfNeeded(Context context, boolean reset) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (reset) {
                editor.putLong(KEY_RESET_SESSION, SystemClock.uptimeMillis());
            } else {
                long begin = sp.getLong(KEY_RESET_SESSION, -1);
                if (SystemClock.uptimeMillis() - begin < SESSION_INVALID_DURATION) {
                    editor.putLong(KEY_RESET_SESSION, -1);
                }
            }
            editor.apply();
        }
    }

    public static String getSessionID(Context context, boolean cleanAndGetNewSession) {
        if (context == null) {
            return null;
        }

        if (cleanAndGetNewSession) {
            clearSession(context);
        }

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String session = sp.getString(KEY_SESSION_ID, null);
        // With no stored ID, a new one is the current epoch time in whole seconds, e.g.
        // currentTimeMillis 1234567 gives "1234".
        if (TextUtils.isEmpty(session)) {
            session = String.valueOf(System.currentTimeMillis() / 1000);
            sp.edit().putString(KEY_SESSION_ID, session).apply();
        } else {
            long begin = sp.getLong(KEY_RESET_SESSION, -1);
            // A stored ID is replaced only when a reset mark exists and at least 30 minutes of
            // uptime have passed since it. The mark is cleared together with writing the new ID.
            if (begin > 0 && SystemClock.uptimeMillis() - begin >= SESSION_INVALID_DURATION) {
                session = String.valueOf((System.currentTimeMillis() / 1000));
                sp.edit()
                        .putString(KEY_SESSION_ID, session)
                        .putLong(KEY_RESET_SESSION, -1)
                        .apply();
            }
        }
        return session;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null) {
            // Any active network other than Wi-Fi is reported as carrier, and no active network
            // gives unknown.
            return netInfo.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_CARRIER;
        }
        return UNKNOWN;
    }

    public static boolean isApplicationFirstLaunch(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int appCode = sp.getInt(KEY_FIRST_LAUNCH, -1);
        int currCode = getVersionCode(context);
        // A missing stored code reads as -1, so the first run of a version returns true and later
        // runs of the same version return false. If the version code cannot be read it stays -1
        // and cannot exceed the stored value, so the result is false.
        if (currCode > appCode) {
            sp.edit().putInt(KEY_FIRST_LAUNCH, currCode).apply();
            return true;
        }
        return false;
    }

    private static String fromCharToHexString(char c, int step) {
        return Integer.toHexString((c - 13 + step) + step % 3);
    }

    private static int getVersionCode(Context context) {
        int versionCode = -1;
        // Any failure, such as the package not being found, leaves -1.
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        return versionCode;
    }

    static class QoSParamUtil {

        private static final String TAG_EVENT = "QoS_Tracker";
        private static final String TAG_MEDIA = "QoS_MediaTracker";

        /**
         * Renders the three type values as a bracketed list, e.g. "[VIDEO, METADATA, null]", which
         * check lower-cases before logging.
         */
        private static final String TYPE_FORMATS = "[%1s, %2s, %3s]";
        private static final String EVENT_UNDEFINED = "EVENTUNDEFINED";

        private static final String[] MEDIA_KEYS = {"_mediaStatus", "_mediaType", "_mediaAction"};
        private static final String[] EVENT_KEYS = {"_trackType", "_trackCategory", "_trackAction"};

        /**
         * checkQoSEvent and checkQoSMedia differ only in log tag and in which three keys of params
         * they log. Both wrap check in separator lines.
         */
        static boolean checkQoSEvent(Map<String, String> track, Map<String, Object> params) {
            boolean checked;
            NLTrackerLog.d(TAG_EVENT, "===================================================================");
            checked = check(true, track, params);
            NLTrackerLog.d(TAG_EVENT, "===================================================================");
            return checked;
        }

        static boolean checkQoSMedia(Map<String, String> track, Map<String, Object> params) {
            boolean checked;
            NLTrackerLog.d(TAG_MEDIA, "===================================================================");
            checked = check(false, track, params);
            NLTrackerLog.d(TAG_MEDIA, "===================================================================");
            return checked;
        }

        /**
         * Returns false when either map is null or empty, or when the JS result's errorCode equals
         * EVENTUNDEFINED ignoring case. Otherwise it logs the type triple and all params and
         * returns true.
         */
        private static boolean check(boolean event, Map<String, String> track, Map<String, Object> params) {
            String tag = event ? TAG_EVENT : TAG_MEDIA;
            String[] keys = event ? EVENT_KEYS : MEDIA_KEYS;

            if (track == null || track.size() == 0 || params == null || params.size() == 0) {
                NLTrackerLog.e(tag, "HashMap<?, ?> result or params is NULL!");
                return false;
            }

            if (EVENT_UNDEFINED.equalsIgnoreCase(track.get("errorCode"))) {
                NLTrackerLog.w(tag, String.format(TYPE_FORMATS, params.get(keys[0]), params.get(keys[1]),
                        params.get(keys[2])).toLowerCase(Locale.US) + " [FAILED]");
                return false;
            }

            NLTrackerLog.i(tag, String.format(TYPE_FORMATS, params.get(keys[0]), params.get(keys[1]),
                    params.get(keys[2])).toLowerCase(Locale.US));

            NLTrackerLog.i(tag, params.toString());
            return true;
        }
    }
}
