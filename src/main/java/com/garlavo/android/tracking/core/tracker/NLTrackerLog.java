/*
 * Debug-only logging wrapper: each method forwards to android.util.Log with the tag prefixed by
 * "NLTracking_", but only while the static DEBUG flag is on. The flag starts off, so nothing is
 * logged until setDebugMode(true) is called.
 */
package com.garlavo.android.tracking.core.tracker;

import android.util.Log;

public class NLTrackerLog {

    private static boolean DEBUG = false;
    private static final String TAG = "NLTracking_";

    public static void setDebugMode(boolean isOn) {
        DEBUG = isOn;
    }

    public static boolean isDebugMode() {
        return DEBUG;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(TAG + tag, msg);
    }

}
