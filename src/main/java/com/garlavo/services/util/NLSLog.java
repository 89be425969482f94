/*
 * Gate for debug messages: d forwards to Log.d only after setDebugLog(true), because the static
 * flag starts false.
 */
package com.garlavo.services.util;

import android.util.Log;

/**
 * Debug log of the services library, on only when the configuration asks for it.
 */
public class NLSLog {
    private static boolean sDebugLog;

    public static void setDebugLog(boolean debugLog) {
        sDebugLog = debugLog;
    }

    public static void d(String tag, String message) {
        if (sDebugLog) {
            Log.d(tag, message);
        }
    }
}
